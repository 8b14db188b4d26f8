/*
 * Drives the strength of the adjust filter currently selected in the adjust adapter from a seek
 * bar. It saves the bar position and the resulting filter value on that item, then pushes the
 * value to the GL surface view for the item's index.
 */
package app.editor.listeners;

import android.widget.SeekBar;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import c.j.a.a.editor.BrushController;
import photo.editor.adjust.AdjustAdapter;

public class FilterIntensitySeekListener implements SeekBar.OnSeekBarChangeListener
{
    private final EditImageActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AdjustAdapter adjustAdapter = this.activity.adjustAdapter;
        AdjustAdapter.FilterItem item = adjustAdapter.items.get(adjustAdapter.selectedPosition);
        BrushController brushController = this.activity.brushController;
        // Normalized by the bar's own max, so any max works; progress 25 of 100 gives 0.25.
        float intensity = (float)progress / seekBar.getMax();
        // Without a brush controller, nothing is stored or applied.
        if (brushController != null) {
            item.scale = intensity;
            // Maps the slider position onto the filter's range, with the middle at the original value
            float value;
            if (intensity <= 0.0F) {
                value = item.minValue;
            } else if (intensity >= 1.0F) {
                value = item.maxValue;
            } else if (intensity <= 0.5F) {
                float minValue = item.minValue;
                value = (item.defaultValue - minValue) * intensity * 2.0F + minValue;
            } else {
                float maxValue = item.maxValue;
                value = (1.0F - intensity) * (item.defaultValue - maxValue) * 2.0F + maxValue;
            }
            item.currentValue = value;
            brushController.glSurfaceView.setFilterIntensityForIndex(value, item.index, true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    public FilterIntensitySeekListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
