/*
 * Stores each bitmap delivered through BitmapCallback in slot 0 of the caller's array, replacing
 * any earlier one; the task argument is ignored.
 */
package app.photo.warp;

import android.graphics.Bitmap;

import c.j.a.a.editor.BitmapCallback;

public class BitmapHolderCallback implements BitmapCallback {
    public final Bitmap[] results;

    public BitmapHolderCallback(PhotoEditorDialog.SaveImageTask task, Bitmap[] bitmaps) {
        this.results = bitmaps;
    }

    @Override public void onBitmapReady(Bitmap bitmap) {
        results[0] = bitmap;
    }
}
