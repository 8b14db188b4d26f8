package app.editor.listeners;

import android.graphics.Bitmap;

import c.j.a.a.editor.BitmapCallback;

// Stores the returned bitmap in the first slot of the holder array.
public final class BitmapHolderCallbackB implements BitmapCallback {
    public final Bitmap[] bitmaps;

    @Override
    public final void onBitmapReady(final Bitmap bitmap) {
        this.bitmaps[0] = bitmap;
    }

    public BitmapHolderCallbackB(final Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
    }
}
