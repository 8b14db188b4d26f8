/*
 * Sizes the photo editor view inside wrapPhotoLayout so the GL render viewport's aspect ratio is
 * kept, using full width when that fits and full height otherwise, then shows the view and hides
 * the loading indicator. wrapPhotoLayout must already be laid out, since its current height is
 * read.
 */
package app.editor.listeners;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

// Fits the editor view into the available space, keeping the render aspect ratio.
public final class EditImageLayoutRunnable implements Runnable {
    public final EditImageActivity activity;

    public EditImageLayoutRunnable(final EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final EditImageActivity activity = this.activity;
        try {
            final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            final Point screenSize = new Point();
            // getSize fills the point with the display size in pixels; only its width is used
            // below.
            defaultDisplay.getSize(screenSize);
            final int screenWidth = screenSize.x;
            final int wrapperHeight = activity.wrapPhotoLayout.getHeight();
            final float viewportWidth = activity.photoEditorView.getGLSurfaceView().getRenderViewport().width;
            final float viewportHeight = activity.photoEditorView.getGLSurfaceView().getRenderViewport().height;
            // Width-limited case: e.g. a 1500×1000 viewport on a 1080 px wide screen needs 1080 ×
            // 1000 / 1500 = 720 px, which fits a 1400 px wrapper, so the view spans the width and
            // wraps its height.
            if ((int) (screenWidth * viewportHeight / viewportWidth) <= wrapperHeight) {
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                activity.photoEditorView.setLayoutParams(layoutParams);
                activity.photoEditorView.setVisibility(View.VISIBLE);
            }
            else {
                // Height-limited case: e.g. a 1000×1500 viewport needs 1620 px at width 1080, more
                // than 1400, so the width becomes 1400 × 1000 / 1500 = 933 px at full height.
                final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (wrapperHeight * viewportWidth / viewportHeight), RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                activity.photoEditorView.setLayoutParams(layoutParams2);
                activity.photoEditorView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception exception) {
            // A failure is only logged; the view then keeps its earlier layout params and
            // visibility.
            exception.printStackTrace();
        }
        // Runs after the try either way, so the loading indicator is hidden even when sizing
        // failed.
        activity.showLoading(false);
    }
}
