/*
 * Switches the brush panel of the edit screen to erasing: only the eraser size bar stays visible,
 * all three tool tabs lose their highlight, the eraser icon changes, and the eraser is enabled
 * with its size bar reset to 20.
 */
package app.editor.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

// Click listener that switches drawing to the eraser.
public final class EditImageResetClickListener implements View.OnClickListener {
    public final EditImageActivity activity;

    public EditImageResetClickListener(final EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final EditImageActivity activity = this.activity;
        // Brush size, color list and magic-brush list are hidden so the eraser size bar is the
        // only control shown.
        activity.brushSizeSeekBar.setVisibility(View.GONE);
        activity.colorRecyclerView.setVisibility(View.GONE);
        activity.eraserSizeSeekBar.setVisibility(View.VISIBLE);
        activity.magicBrushRecyclerView.setVisibility(View.GONE);
        // The panel's height has changed: the photo is fitted anew above it.
        activity.updateLayout();
        // Background 0 removes each tab's background, leaving no tab marked as selected.
        activity.paintTab.setBackgroundResource(0);
        activity.paintTab.setTextColor(ContextCompat.getColor(activity, 2131099821));
        activity.neonTab.setBackgroundResource(0);
        activity.neonTab.setTextColor(ContextCompat.getColor(activity, 2131099821));
        activity.blurTab.setBackgroundResource(0);
        activity.blurTab.setTextColor(ContextCompat.getColor(activity, 2131099821));
        activity.eraserImageView.setImageResource(2131230931);
        activity.brushController.enableEraser();
        activity.eraserSizeSeekBar.setProgress(20);
    }
}
