/*
 * Ends brush editing on the edit screen: turns drawing off, hides the brush controls, swaps the
 * brush panel for the tools panel and pins the photo wrapper above the tools panel. It then
 * flattens the current image and every brush stroke into one new bitmap that becomes the image
 * source, and clears the strokes only once they are copied into it.
 */
package app.editor.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import utils.AppUtils;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;
import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;
import com.zalvatra.veromca.photocollage.photoeditor.PhotoEditorView;

// Leaves brush mode and draws the brush strokes onto the edited image.
public final class EditImageRenderTask implements Runnable {
    public final EditImageActivity activity;

    public EditImageRenderTask(final EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final EditImageActivity activity = this.activity;
        activity.brushController.setBrushDrawingMode(false);
        activity.undoButton.setVisibility(View.GONE);
        activity.redoButton.setVisibility(View.GONE);
        activity.eraserImageView.setVisibility(View.GONE);
        activity.slideDown(activity.brushLayout);
        activity.slideUp(activity.toolsLayout);
        final ConstraintSet set = new ConstraintSet();
        // Cloning copies the layout's current constraints, so only the four sides of
        // wrapPhotoLayout set below change.
        set.clone(activity.mainLayout);
        // When isAdRemoved returns false the photo's top is offset by 50 dp converted to pixels;
        // otherwise it sits on the layout's top edge.
        if (!AppUtils.isAdRemoved(activity.getApplicationContext())) {
            set.connect(activity.wrapPhotoLayout.getId(), ConstraintSet.TOP, activity.mainLayout.getId(), ConstraintSet.TOP, AppUtils.dpToPx(activity.getApplicationContext(), 50));
        }
        else {
            set.connect(activity.wrapPhotoLayout.getId(), ConstraintSet.TOP, activity.mainLayout.getId(), ConstraintSet.TOP, 0);
        }
        // The photo's bottom is tied to the top of the tools layout.
        set.connect(activity.wrapPhotoLayout.getId(), ConstraintSet.LEFT, activity.mainLayout.getId(), ConstraintSet.LEFT, 0);
        set.connect(activity.wrapPhotoLayout.getId(), ConstraintSet.BOTTOM, activity.toolsLayout.getId(), ConstraintSet.TOP, 0);
        set.connect(activity.wrapPhotoLayout.getId(), ConstraintSet.RIGHT, activity.mainLayout.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(activity.mainLayout);
        final PhotoEditorView photoEditorView = activity.photoEditorView;
        final BrushDrawingView brushDrawingView = activity.brushController.brushView;
        final Bitmap currentBitmap = photoEditorView.getCurrentBitmap();
        final int width = brushDrawingView.getWidth();
        final int height = brushDrawingView.getHeight();
        // The output takes the brush view's size, not the source bitmap's, so stroke coordinates
        // map one to one; a zero width or height makes createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // A null source rect draws the whole current bitmap, stretched to fill the canvas.
        canvas.drawBitmap(currentBitmap, null, new RectF(0.0f, 0.0f, width, height), null);
        // Items are painted in list order, so later strokes cover earlier ones; an item with a
        // bitmap is drawn as that bitmap and its path, if any, is skipped.
        for (final BrushDrawingView.DrawingItem item : brushDrawingView.drawingItems) {
            final BrushDrawingView.BitmapItem bitmapItem = item.bitmapItem;
            if (bitmapItem != null) {
                // The view's shared destRect is reused as the target rectangle for each bitmap
                // item.
                brushDrawingView.destRect.set(bitmapItem.left, bitmapItem.top, bitmapItem.right, bitmapItem.bottom);
                canvas.drawBitmap(item.bitmapItem.bitmap, null, brushDrawingView.destRect, brushDrawingView.bitmapPaint);
                continue;
            }
            final BrushDrawingView.PathItem pathItem = item.pathItem;
            if (pathItem != null) {
                canvas.drawPath(pathItem.path, pathItem.paint);
            }
        }
        photoEditorView.setImageSource(bitmap);
        // Runs only after the loop has read drawingItems, so the strokes are already in the new
        // bitmap.
        activity.brushController.clearAll();
        activity.showLoading(false);
        activity.updateLayout();
    }
}
