/*
 * Switches the brush panel to magic brush mode when its tab is tapped. It shows the size bar and
 * magic brush list, hides the color list and eraser bar, and restyles the three tabs so only the
 * magic tab looks selected. It then loads the brush list, sets the first brush on the brush view
 * in magic draw mode and turns drawing on. The list's adapter is reset to select and show item 0,
 * matching the brush just set.
 */
package app.editor.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.picker.BrushAdapter;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;
import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;

public final class MagicBrushClickListener implements View.OnClickListener
{
    private final EditImageActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.brushSizeSeekBar.setVisibility(View.VISIBLE);
        this.activity.colorRecyclerView.setVisibility(View.GONE);
        this.activity.eraserSizeSeekBar.setVisibility(View.GONE);
        this.activity.magicBrushRecyclerView.setVisibility(View.VISIBLE);
        // The panel's height has changed: the photo is fitted anew above it.
        this.activity.updateLayout();
        this.activity.eraserImageView.setImageResource(2131230930);
        this.activity.magicBrushTab.setBackground(ContextCompat.getDrawable(this.activity , 2131230861));
        this.activity.magicBrushTab.setTextColor(ContextCompat.getColor(this.activity , 2131099822));
        this.activity.paintTab.setBackgroundResource(0);
        this.activity.paintTab.setTextColor(ContextCompat.getColor(this.activity , 2131099821));
        this.activity.eraserTab.setBackgroundResource(0);
        this.activity.eraserTab.setTextColor(ContextCompat.getColor(this.activity , 2131099821));
        // get(0) needs at least one brush to be loaded.
        this.activity.brushController.brushView.setCurrentMagicBrush(BrushAdapter.loadBrushes(this.activity.getApplicationContext()).get(0));
        this.activity.brushController.brushView.setDrawMode(BrushDrawingView.DRAW_MODE_MAGIC);
        this.activity.brushController.setBrushDrawingMode(true);
        RecyclerView.Adapter adapter = this.activity.magicBrushRecyclerView.getAdapter();
        // The selection index is set before notifyDataSetChanged so that the redraw shows item 0
        // as selected; a missing adapter skips both steps.
        if (adapter != null) {
            ((BrushAdapter) adapter).selectedPosition = 0;
        }

        this.activity.magicBrushRecyclerView.scrollToPosition(0);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public MagicBrushClickListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
