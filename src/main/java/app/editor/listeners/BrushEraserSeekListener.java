/*
 * Links the eraser size bar to the brush view. Each progress change sets the eraser size in raw
 * progress units, and releasing the bar switches the brush controller into eraser mode.
 */
package app.editor.listeners;

import android.widget.SeekBar;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;
import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;

public class BrushEraserSeekListener implements SeekBar.OnSeekBarChangeListener
{
    private final EditImageActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BrushDrawingView brushDrawingView = this.activity.brushController.brushView;
        // The brush view may not exist yet, and then the change does nothing.
        if (brushDrawingView != null) {
            brushDrawingView.setBrushEraserSize(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Runs only on release, after the final size has been set.
        this.activity.brushController.enableEraser();
    }

    public BrushEraserSeekListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
