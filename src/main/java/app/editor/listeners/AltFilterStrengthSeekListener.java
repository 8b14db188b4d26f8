/*
 * Forwards seek bar moves to the editor view as a filter intensity, dividing progress by 100 so a
 * bar running 0 to 100 gives 0.0 to 1.0.
 */
package app.editor.listeners;

import android.widget.SeekBar;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

public class AltFilterStrengthSeekListener implements SeekBar.OnSeekBarChangeListener
{
    private final EditImageActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every change, from the user or from code; progress 45 becomes 0.45.
        this.activity.photoEditorView.setFilterIntensity(progress / 100.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    public AltFilterStrengthSeekListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
