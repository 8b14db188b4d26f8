/*
 * Turns brush size bar progress into a stroke size on the brush view, offset so the smallest size
 * is 10 rather than 0.
 */
package app.editor.listeners;

import android.widget.SeekBar;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;
import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;

public class BrushSizeSeekListener implements SeekBar.OnSeekBarChangeListener
{
    private final EditImageActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives 10.0 and progress 40 gives 50.0.
        float size = progress + 10.0f;
        BrushDrawingView brushDrawingView = this.activity.brushController.brushView;
        // The size is skipped while no brush view exists.
        if (brushDrawingView != null) {
            brushDrawingView.setBrushSize(size);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    public BrushSizeSeekListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
