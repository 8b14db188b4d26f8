/*
 * Renders a Drawable as a sticker, placed and scaled by the sticker matrix, with its size and
 * alpha taken from the drawable itself.
 */
package c.j.a.a.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class DrawableSticker extends Sticker {
  public Rect drawableBounds;
  public Drawable drawable;

  public DrawableSticker(Drawable drawable) {
    this.drawable = drawable;
    // Bounds are fixed here from the intrinsic size, so a later change in the drawable's size does
    // not change the area it is drawn into.
    this.drawableBounds = new Rect(0, 0, getWidth(), getHeight());
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    // Saving and restoring keeps the matrix from leaking into later drawing on the same canvas.
    canvas.save();
    canvas.concat(matrix);
    drawable.setBounds(drawableBounds);
    drawable.draw(canvas);
    canvas.restore();
  }

  @Override
  public int getAlpha() {
    return drawable.getAlpha();
  }

  @NonNull
  @Override
  public Sticker setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    drawable.setAlpha(alpha);
    return this;
  }

  @Override
  public int getWidth() {
    return drawable.getIntrinsicWidth();
  }

  @Override
  public int getHeight() {
    return drawable.getIntrinsicHeight();
  }

  @Override
  public void release() {
    drawable = null;
  }


}
