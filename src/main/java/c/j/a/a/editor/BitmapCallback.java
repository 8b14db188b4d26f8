package c.j.a.a.editor;

import android.graphics.Bitmap;

/**
 * Receives a finished bitmap, such as the cropped capture from trimToContent.
 */
public interface BitmapCallback {
    /**
     * Called when the bitmap is ready.
     */
    void onBitmapReady(Bitmap saveBitmap);
}
