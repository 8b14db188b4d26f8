/*
 * Drives the brush layer of a PhotoEditorView: it switches the brush view between drawing and
 * erasing, wipes all strokes and magic-brush bitmaps, records added brush views, and renders the
 * editor view into a bitmap cropped to its non-transparent pixels. The constructor takes the
 * context and views from a Config, which reads them from the editor view, and registers itself as
 * the brush view's change listener. Each method that touches brushView checks it for null first
 * and does nothing when it is missing.
 */
package c.j.a.a.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import app.ui.picker.BrushAdapter;

import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;
import com.zalvatra.veromca.photocollage.photoeditor.PhotoEditorView;

import java.util.ArrayList;
import java.util.List;

import org.wysaid.view.ImageGLSurfaceView;

public class BrushController implements BrushViewListener {

    public BrushDrawingView brushView;
    public Context context;
    /**
     * Brush views in the order onViewAdded recorded them.
     */
    public List<View> addedViews;
    /**
     * Undo history; onViewAdded drops its newest entry whenever a new view is added.
     */
    public List<View> undoneViews;
    public ImageGLSurfaceView glSurfaceView;
    public PhotoEditorView photoEditorView;
    public EditorListener listener;


    public BrushController(Config config, EmptyBitmapCallback callback) {

        context = config.context;
        photoEditorView = config.photoEditorView;
        brushView = config.brushView;
        glSurfaceView = config.glView;

        // Registers this controller as the brush view's change listener so the view can call back
        // into it.
        brushView.setBrushViewChangeListener(this);

        addedViews = new ArrayList<>();
        undoneViews = new ArrayList<>();
    }


    public void enableEraser() {
        if (brushView != null) {
            // The eraser brush type with the CLEAR transfer mode makes each stroke erase at
            // eraserSize width instead of painting.
            brushView.brushDrawMode = true;
            brushView.brushType = BrushDrawingView.DRAW_MODE_ERASER;
            brushView.drawPaint.setStrokeWidth(brushView.eraserSize);
            brushView.drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /**
     * Empties the brush view's stroke, redo, item and point lists, then resets each magic brush in
     * the shared BrushAdapter.brushes list that has changes, clears the drawing canvas and
     * invalidates so the view redraws empty. Brushes whose hasChanges is false keep their bitmaps.
     */
    public void clearAll() {
        if (brushView != null) {
            brushView.drawnPaths.clear();
            brushView.redoPaths.clear();
            brushView.drawingItems.clear();
            brushView.brushPoints.clear();
            for (MagicBrush brush : BrushAdapter.brushes) {
                if (brush.hasChanges) {
                    List<Bitmap> bitmaps =
                            brush.bitmaps;
                    if (bitmaps != null) {
                        if (!bitmaps.isEmpty()) {
                            bitmaps.clear();
                        }
                    }
                    brush.hasChanges = false;
                }
            }
            // CLEAR mode wipes existing pixels, while drawing TRANSPARENT with normal blending
            // would leave them; with a null drawCanvas only the lists are emptied.
            if (brushView.drawCanvas != null) {
                brushView.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            brushView.invalidate();
        }
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap, so areas it leaves
     * unpainted stay transparent; a view with zero width or height makes createBitmap throw.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public void onViewAdded(BrushDrawingView brushDrawingView) {
        // Adding a view discards only the newest undone entry, not the whole undo history.
        if (undoneViews.size() > 0) {
            undoneViews.remove(undoneViews.size() - 1);
        }
        addedViews.add(brushDrawingView);
        if (listener != null) {
            Log.d("EditImageActivity", "onAddViewListener() called with: viewType = [" + ViewType.BRUSH_DRAWING
                    + "], numberOfAddedViews = [" + addedViews.size() + "]");
        }
    }

    /**
     * Captures the editor view, scans in from each edge for pixels whose ARGB value is not 0, and
     * passes the cropped copy to the callback synchronously. Example: a 10x10 capture whose only
     * opaque pixel is at (3,7) gives initX 3, initY 7, endX 4, endY 8 and a 1x1 result. A fully
     * transparent capture leaves the bounds at their defaults and returns the whole bitmap.
     */
    public void trimToContent(@NonNull final BitmapCallback callback) {
            Bitmap originalBitmap = captureView(photoEditorView);
            int x = 0, y = 0;
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            /*RECTANGLE PROPERTIES*/
            int initX = 0;
            int initY = 0;
            int endX = width;
            int endY = height;

            int[] bitmapArray = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
            // getPixels with stride width lays pixels out row by row, so pixel (x, y) sits at
            // index x + y * width.
            originalBitmap.getPixels(bitmapArray, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

            //LEFT BOUND
            boolean leftBound = false;
            // Columns are scanned left to right, each top to bottom; the first column with content
            // sets initX.
            for (x = 0; x < originalBitmap.getWidth() && !leftBound; ++x) {
                for (y = 0; y < originalBitmap.getHeight(); ++y) {
                    if (bitmapArray[x + y * originalBitmap.getWidth()] != Color.TRANSPARENT) {
                        leftBound = true;
                        initX = x;
                        break;
                    }
                }
            }
            //TOP BOUND
            boolean topBound = false;
            for (y = 0; y < originalBitmap.getHeight() && !topBound; ++y) {
                // Starting at initX is enough because every column left of it was found fully
                // transparent.
                for (x = initX; x < originalBitmap.getWidth(); ++x) {
                    if (bitmapArray[x + y * originalBitmap.getWidth()] != Color.TRANSPARENT) {
                        topBound = true;
                        initY = y;
                        break;
                    }
                }
            }
            //RIGHT BOUND
            boolean rightBound = false;
            // The right and bottom scans stop at initX and initY, so they never search past the
            // edges already found. endX and endY are one past the last column and row with content.
            for (x = originalBitmap.getWidth() - 1; x >= initX && !rightBound; --x) {
                for (y = originalBitmap.getHeight() - 1; y >= initY; --y) {
                    if (bitmapArray[x + y * originalBitmap.getWidth()] != Color.TRANSPARENT) {
                        rightBound = true;
                        endX = x + 1;
                        break;
                    }
                }
            }
            //BOTTOM BOUND
            boolean bottomBound = false;
            for (y = originalBitmap.getHeight() - 1; y >= initY && !bottomBound; --y) {
                for (x = originalBitmap.getWidth() - 1; x >= initX; --x) {
                    if (bitmapArray[x + y * originalBitmap.getWidth()] != Color.TRANSPARENT) {
                        bottomBound = true;
                        endY = y + 1;
                        break;
                    }
                }
            }

            Bitmap cropped = Bitmap.createBitmap(originalBitmap, initX, initY, endX - initX, endY - initY);

            callback.onBitmapReady(cropped);
    }

    public void setBrushDrawingMode(boolean useEraser) {
        // Delegates to the brush view; a null brushView makes this a no-op.
        if (brushView != null) brushView.setBrushDrawingMode(useEraser);
    }

    /**
     * Gathers the views a BrushController needs; the brush and GL views are read from the editor
     * view when the Config is built, so views the editor swaps in later are not picked up.
     */
    public static class Config {
        public boolean enabled = true;
        public Context context;
        public PhotoEditorView photoEditorView;
        public BrushDrawingView brushView;
        public ImageGLSurfaceView glView;

        public Config(Context context, PhotoEditorView editorView) {
            this.context = context;
            photoEditorView = editorView;
            brushView = photoEditorView.getBrushDrawingView();
            glView = photoEditorView.getGLSurfaceView();
        }
    }
}
