/*
 * Composites a mask bitmap and a content bitmap as one sticker, both placed by the sticker matrix.
 * The mask is drawn first with XOR, which clears the canvas where both it and existing pixels are
 * opaque, then the content is blended normally on top, so the two draws must stay in this order.
 */
package c.j.a.a.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class MaskedBitmapSticker extends Sticker {

  public Bitmap maskBitmap;
  public Bitmap contentBitmap;

  public Paint xorPaint;
  public Paint overlayPaint;

  public MaskedBitmapSticker(Bitmap maskBitmap, Bitmap contentBitmap) {
    this.xorPaint = new Paint();
    xorPaint.setDither(true);
    xorPaint.setAntiAlias(true);
    xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

    this.overlayPaint = new Paint();
    overlayPaint.setDither(true);
    overlayPaint.setAntiAlias(true);
    overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

    this.maskBitmap = maskBitmap;
    this.contentBitmap = contentBitmap;
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    canvas.drawBitmap(maskBitmap, matrix, xorPaint);
    canvas.drawBitmap(contentBitmap, matrix, overlayPaint);
  }

  @Override
  public int getAlpha() {
    // Alpha is fixed: this always returns 1 and setAlpha leaves the bitmaps unchanged.
    return 1;
  }

  @NonNull
  @Override
  public Sticker setAlpha(@IntRange(from = 0, to = 255) int alpha) {
    return this;
  }

  @Override
  public int getWidth() {
    return maskBitmap.getWidth();
  }

  @Override
  public int getHeight() {
    return contentBitmap.getHeight();
  }

  @Override
  public void release() {
    // Recycles both bitmaps, so they must not be used elsewhere afterwards, and the sticker must
    // not be drawn again.
    this.xorPaint =  null;
    this.overlayPaint =  null;
    if (maskBitmap != null) {
      maskBitmap.recycle();
    }
    this.maskBitmap =  null;
    if (contentBitmap != null) {
      contentBitmap.recycle();
    }
    this.contentBitmap = null;
  }


}
