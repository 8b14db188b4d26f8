/*
 * Maps filter strength bar progress to an intensity on the photo editor view, dividing by 100 so
 * progress 0 to 100 gives 0.0 to 1.0; touch start and stop do nothing.
 */
package app.editor.listeners;

import android.widget.SeekBar;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

public class FilterStrengthSeekListener implements SeekBar.OnSeekBarChangeListener
{
    private final EditImageActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Float division keeps fractions, so progress 7 gives 0.07 rather than 0.
        float intensity = progress / 100.0F;
        this.activity.photoEditorView.setFilterIntensity(intensity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    public FilterStrengthSeekListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
