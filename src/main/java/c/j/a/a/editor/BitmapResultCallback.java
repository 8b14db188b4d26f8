/*
 * Adapts the GL surface view's result-bitmap query to BitmapCallback, handing each bitmap it
 * receives straight to the wrapped callback, on whatever thread the GL view calls get.
 */
package c.j.a.a.editor;

import android.graphics.Bitmap;

import com.zalvatra.veromca.photocollage.photoeditor.PhotoEditorView;

import org.wysaid.view.ImageGLSurfaceView;

public class BitmapResultCallback implements ImageGLSurfaceView.QueryResultBitmapCallback {

    public final BitmapCallback callback;

    public BitmapResultCallback(PhotoEditorView photoEditorView, BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    public void get(final Bitmap resultBitmap) {
        callback.onBitmapReady(resultBitmap);
    }

}
