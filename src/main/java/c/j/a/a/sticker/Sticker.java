package c.j.a.a.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * Base for items drawn under a shared transform matrix that maps local coordinates to the canvas.
 * The scratch arrays are per instance, so concurrent calls on one sticker overwrite each other's
 * data.
 */
public abstract class Sticker {
  /**
   * Corner buffers hold four (x, y) pairs in the order produced by getCornerPoints.
   */
  public final float[] srcPoints = new float[8];
  public final float[] dstPoints = new float[8];
  public final Matrix matrix = new Matrix();
  public final float[] matrixValues = new float[9];
  public final RectF bounds = new RectF();
  public final float[] mappedPoint = new float[2];
  public final float[] mappedCorners = new float[8];
  public boolean flipX;
  public boolean flipY;
  public boolean visible = true;
  public boolean showBorder = true;

  /**
   * Draw the sticker to the {@link Canvas}.
   *
   * @param canvas to draw.
   * @see Canvas
   */
  public abstract void draw(@NonNull Canvas canvas);

  /**
   * Get the alpha value of the sticker.
   *
   * @return int alpha value.
   */
  public abstract int getAlpha();

  /**
   * Set the alpha value of the sticker.
   *
   * @param alpha int.
   * @return the {@link Sticker} object.
   */
  @NonNull
  public abstract Sticker setAlpha(@IntRange(from = 0, to = 255) int alpha);

  /**
   * Get the drawable width of the sticker.
   *
   * @return int sticker's drawable width.
   */
  public abstract int getWidth();

  /**
   * Get the drawable height of the sticker.
   *
   * @return int.
   */
  public abstract int getHeight();

  /**
   * Release the sticker drawable resource.
   */
  public void release() {
  }

  /**
   * Whether the point locate in the sticker `s view bounds.
   *
   * @param point   to check.
   * @return boolean.
   */
  public boolean contains(@NonNull float[] point) {

    // Hit test: rotate the transformed corners and the point back by the sticker's rotation so the
    // sticker is axis aligned, then test the point against the corners' bounding box.
    final Matrix tempMatrix = new Matrix();
    tempMatrix.setRotate(-getRotation());

    getCornerPoints(srcPoints);
    matrix.mapPoints(dstPoints, srcPoints);

    tempMatrix.mapPoints(mappedCorners, dstPoints);
    tempMatrix.mapPoints(mappedPoint, point);

    // Check point in rectangle.
    bounds.set(Float.POSITIVE_INFINITY,
        Float.POSITIVE_INFINITY,
        Float.NEGATIVE_INFINITY,
        Float.NEGATIVE_INFINITY);

    // Odd indices are y values, so each pass reads one corner. Coordinates are rounded to one
    // decimal, e.g. 12.347 becomes 12.3.
    for (int i = 1; i < mappedCorners.length; i += 2) {
      float cornerX = Math.round(mappedCorners[i - 1] * 10) / 10f;
      float cornerY = Math.round(mappedCorners[i] * 10) / 10f;
      bounds.left = cornerX < bounds.left
          ? cornerX
          : bounds.left;
      bounds.top = cornerY < bounds.top
          ? cornerY
          : bounds.top;
      bounds.right = cornerX > bounds.right
          ? cornerX
          : bounds.right;
      bounds.bottom = cornerY > bounds.bottom
          ? cornerY
          : bounds.bottom;
    }
    bounds.sort();
    // RectF.contains includes the left and top edges but excludes right and bottom.
    return bounds.contains(mappedPoint[0], mappedPoint[1]);
  }

  /**
   * Get sticker drawable bounding rect.
   *
   * @return {@link RectF}
   */
  @NonNull
  public RectF getBoundRect() {
    // Returns a new rect on each call, in local, untransformed coordinates.
    RectF boundingRect = new RectF();
    boundingRect.set(0, 0, getWidth(), getHeight());
    return boundingRect;
  }

  /**
   * Get the corner points of current sticker, taking the flips into account.
   *
   * @param dst must sized 8 at least.
   */
  public void getCornerPoints(@NonNull float[] dst) {
    // Slots are top-left, top-right, bottom-left, bottom-right of the drawn image, and flips
    // change which local corner fills each slot. For flipX with width 100 and height 40 the
    // corners are (100,0), (0,0), (100,40), (0,40).
    if (flipX && flipY) {
      dst[0] = getWidth();
      dst[1] = getHeight();
      dst[2] = 0;
      dst[3] = getHeight();
      dst[4] = getWidth();
      dst[5] = 0;
      dst[6] = 0;
      dst[7] = 0;
    } else if (flipX) {
      dst[0] = getWidth();
      dst[1] = 0;
      dst[2] = 0;
      dst[3] = 0;
      dst[4] = getWidth();
      dst[5] = getHeight();
      dst[6] = 0;
      dst[7] = getHeight();
    } else if (flipY) {
      dst[0] = 0;
      dst[1] = getHeight();
      dst[2] = getWidth();
      dst[3] = getHeight();
      dst[4] = 0;
      dst[5] = 0;
      dst[6] = getWidth();
      dst[7] = 0;
    } else {
      dst[0] = 0;
      dst[1] = 0;
      dst[2] = getWidth();
      dst[3] = 0;
      dst[4] = 0;
      dst[5] = getHeight();
      dst[6] = getWidth();
      dst[7] = getHeight();
    }
  }

  /**
   * Get the center point of the sticker.
   *
   * @param dst the target PointF to save the result.
   */
  public void getCenter(@NonNull PointF dst) {
    // Center in local coordinates; a width of 101 gives x = 50.5.
    dst.set(getWidth() * 1f / 2, getHeight() * 1f / 2);
  }

  /**
   * Get sticker's rotation.
   *
   * @return float degrees.
   */
  public float getRotation() {
    // For rotation θ at uniform scale s, MSCALE_X = s·cosθ and MSKEW_X = -s·sinθ, so negating
    // atan2 returns θ in degrees, between -180 and 180.
    matrix.getValues(matrixValues);
    return (float) -Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_X],
        matrixValues[Matrix.MSCALE_X]));
  }

  /**
   * Map the sticker's center position to the dst.
   *
   * @param dst     save the calculate result.
   * @param mappedCenter float array with size at least 2.
   * @param localCenter float array with size at least 2 that receives the unmapped center.
   */
  public void mapCenter(@NonNull PointF dst, @NonNull float[] mappedCenter, @NonNull float[] localCenter) {
    // Both arrays are overwritten: localCenter receives the local center, and mappedCenter receives
    // the mapped point before it is copied to dst.
    getCenter(dst);
    localCenter[0] = dst.x;
    localCenter[1] = dst.y;
    matrix.mapPoints(mappedCenter, localCenter);
    dst.set(mappedCenter[0], mappedCenter[1]);
  }


}
