package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.texUtils.TextureRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for org.wysaid's ImageGLSurfaceView (gpuimage-plus, an outside GPU library that no
 * registry serves). It extends a plain View, not GLSurfaceView: there is no GL context (Robolectric
 * has none) and no filter is rendered. It holds the bitmap it is given, draws it fitted into the
 * render viewport, hands a copy back from getResultBitmap, and keeps the filter config and
 * intensities it is given (read back through the getters). Queued and flushed runnables run at
 * once on the calling thread, so a runnable sees the caller's state as it was when queued.
 * The "surface" counts as created on the first layout with a non-zero size: the image handler
 * then exists and the surface-created callback is called.
 */
public class ImageGLSurfaceView extends View {

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private volatile Bitmap imageBitmap;
    private CGEImageHandler imageHandler;
    private OnSurfaceCreatedCallback surfaceCreatedCallback;
    private String filterConfig = "";
    private float filterIntensity = 1.0f;
    private final Map<Integer, Float> indexIntensities = new HashMap<>();

    public ImageGLSurfaceView(Context context) {
        super(context);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (imageHandler == null && w > 0 && h > 0) {
            imageHandler = new CGEImageHandler();
            if (surfaceCreatedCallback != null) {
                surfaceCreatedCallback.surfaceCreated();
            }
        }
    }

    /**
     * Null until the surface is created, and again after release().
     */
    public CGEImageHandler getImageHandler() {
        return imageHandler;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        postInvalidate();
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
        requestRender();
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
        requestRender();
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
        indexIntensities.put(index, intensity);
        if (shouldProcess) {
            requestRender();
        }
    }

    /**
     * The intensity last set for the filter at index, or null if none was set.
     */
    public Float getFilterIntensityForIndex(int index) {
        return indexIntensities.get(index);
    }

    /**
     * Calls back at once, on the calling thread, with a copy of the held bitmap (null if none).
     */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        Bitmap bitmap = imageBitmap;
        callback.get(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    public void queueEvent(Runnable runnable) {
        // Runs at once on the calling thread, unlike GLSurfaceView, which queues it for its render
        // thread.
        runnable.run();
    }

    public void flush(boolean applyFilter, Runnable runnable) {
        runnable.run();
        requestRender();
    }

    public void lazyFlush(boolean applyFilter, Runnable runnable) {
        runnable.run();
        requestRender();
    }

    public void requestRender() {
        postInvalidate();
    }

    public void release() {
        imageHandler = null;
    }

    /**
     * Empty here; GLSurfaceView's onPause pauses its render thread.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * The held image fitted (aspect kept, centred) into the view; the whole view when there is no
     * image.
     */
    public TextureRenderer.Viewport getRenderViewport() {
        int w = getWidth();
        int h = getHeight();
        Bitmap bitmap = imageBitmap;
        if (bitmap == null || w == 0 || h == 0) {
            return new TextureRenderer.Viewport(0, 0, w, h);
        }
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        int vw = Math.round(bitmap.getWidth() * scale);
        int vh = Math.round(bitmap.getHeight() * scale);
        return new TextureRenderer.Viewport((w - vw) / 2, (h - vh) / 2, vw, vh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = imageBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            TextureRenderer.Viewport v = getRenderViewport();
            canvas.drawBitmap(bitmap, null, new Rect(v.x, v.y, v.x + v.width, v.y + v.height), null);
        }
    }
}
