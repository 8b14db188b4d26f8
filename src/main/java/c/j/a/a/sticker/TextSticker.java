/*
 * Renders a text box as a sticker from a TextStyleState: the constructor copies size, colors,
 * padding, corner radius, shadow and font from the style, then wraps the text into a StaticLayout
 * once. draw applies the sticker matrix, fills an optional rounded background the size of the box,
 * and paints the layout inset by the horizontal padding and centered vertically. Width and height
 * come from the style, not from the text, and the alpha methods touch only the text paint, leaving
 * the background alpha as set.
 */
package c.j.a.a.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.puzzle.style.TextStyleState;
import utils.AppUtils;

public class TextSticker extends Sticker {

  public final Context context;
  public int width;
  public int height;

  public final TextPaint textPaint;
  public String text;
  public StaticLayout layout;
  public int paddingX;
  public int cornerRadius;
  public TextStyleState.ShadowStyle shadow;
  public int textColor;
  public int textAlpha;
  public int backgroundColor;
  public int backgroundAlpha;
  public boolean hasBackground;
  public TextStyleState style;

  public TextSticker(@NonNull final Context context, TextStyleState style) {
    this.context = context;
    this.style = style;

    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // Text size is in scaled pixels, so it follows the user's font-scale setting as well as
    // density.
    textPaint.setTextSize(style.textSize * displayMetrics.scaledDensity);
    width = style.width;
    height = style.height;
    text = style.text;
    paddingX = AppUtils.dpToPx(context, style.padding);
    cornerRadius = AppUtils.dpToPx(context, style.cornerRadius);
    shadow = style.shadowStyle;
    textColor = style.textColor;
    textAlpha = style.textAlpha;
    backgroundColor = style.backgroundColor;
    backgroundAlpha = style.backgroundAlpha;
    hasBackground = style.hasBackground;

    // Typeface.createFromAsset throws when the file under fonts/ is missing.
    textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + style.fontPath));

    // The alignment is not applied to the layout built below.
    Layout.Alignment alignment;
    switch (style.textAlign) {
      case 2:
        alignment = Layout.Alignment.ALIGN_NORMAL;
        break;
      case 3:
        alignment = Layout.Alignment.ALIGN_OPPOSITE;
        break;
      case 4:
        alignment = Layout.Alignment.ALIGN_CENTER;
        break;
    }
    textPaint.setShader(style.shader);
    if (text != null && text.length() > 0) {
      // Shadow and color are set only for non-empty text; empty text keeps the paint's defaults
      // and builds no layout.
      if (shadow != null)
        textPaint.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);
      textPaint.setTextAlign(Paint.Align.LEFT);
      // setARGB sets the paint's alpha too, so getAlpha starts at the style's textAlpha.
      textPaint.setARGB(textAlpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
      // The wrap width leaves paddingX on both sides; for example width 80 with padding 50 gives
      // -20, which falls back to 100 pixels.
      int textWidth = width - 2 * paddingX;
      if (textWidth <= 0) {
        textWidth = 100;
      }

      layout = StaticLayout.Builder.obtain(text, 0, text.length(), this.textPaint, textWidth).build();
    }
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    Matrix matrix = this.matrix;
    canvas.save();
    canvas.concat(matrix);

    // The background covers the whole width by height box from the local origin, with corners
    // rounded by cornerRadius.
    if (hasBackground) {
      Paint backgroundPaint = new Paint();
      backgroundPaint.setARGB(backgroundAlpha, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
      canvas.drawRoundRect(0, 0, width, height, cornerRadius, cornerRadius, backgroundPaint);
      canvas.restore();
      canvas.save();
      canvas.concat(matrix);
    }
    canvas.restore();
    canvas.save();
    canvas.concat(matrix);
    // Integer division centers the layout vertically. Height 100 and layout height 41 give an
    // offset of 50 - 20 = 30.
    // Empty text has no layout and draws only its background.
    if (layout != null) {
      // A layout taller than the box gives a negative offset, so the text starts above the box's
      // top edge.
      canvas.translate(paddingX, height / 2 - layout.getHeight() / 2);
      layout.draw(canvas);
    }
    canvas.restore();
    canvas.save();
    canvas.concat(matrix);
    canvas.restore();
  }

  @Override
  public int getAlpha() {
    return textPaint.getAlpha();
  }

  @NonNull
  @Override
  public Sticker setAlpha(@IntRange(from = 0, to = 255) int alpha) {
    textPaint.setAlpha(alpha);
    return this;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public void release() {

  }
}
