package app.editor.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import app.ui.picker.ColorAdapter;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;
import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;

// Click listener that shows the brush panel and turns on brush drawing.
public final class EditImageShowPanelClickListener implements View.OnClickListener {
    public final EditImageActivity activity;

    public EditImageShowPanelClickListener(final EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final EditImageActivity activity = this.activity;
        activity.brushSizeSeekBar.setVisibility(View.VISIBLE);
        activity.colorRecyclerView.setVisibility(View.VISIBLE);
        final ColorAdapter adapter = (ColorAdapter)activity.colorRecyclerView.getAdapter();
        // The adapter may be null, so the selection is reset only when it exists.
        if (adapter != null) {
            adapter.selectedPosition = 0;
        }
        // Scrolls back to the first colour to match the reset selection.
        activity.colorRecyclerView.scrollToPosition(0);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        activity.eraserSizeSeekBar.setVisibility(View.GONE);
        activity.magicBrushRecyclerView.setVisibility(View.GONE);
        // The panel's height has changed: the photo is fitted anew above it.
        activity.updateLayout();
        activity.eraserImageView.setImageResource(2131230930);
        activity.neonTab.setBackgroundResource(0);
        activity.neonTab.setTextColor(ContextCompat.getColor(activity, 2131099821));
        activity.paintTab.setBackgroundResource(0);
        activity.paintTab.setTextColor(ContextCompat.getColor(activity, 2131099821));
        activity.blurTab.setBackground(ContextCompat.getDrawable(activity, 2131230861));
        activity.blurTab.setTextColor(ContextCompat.getColor(activity, 2131099822));
        // The draw mode is set before brush drawing is turned on, so the first stroke blurs.
        activity.brushController.brushView.setDrawMode(BrushDrawingView.DRAW_MODE_BLUR);
        activity.brushController.setBrushDrawingMode(true);
        // The brush size resets to 20 each time the panel opens.
        activity.brushSizeSeekBar.setProgress(20);
    }
}
