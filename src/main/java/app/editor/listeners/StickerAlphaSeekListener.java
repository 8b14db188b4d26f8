/*
 * Applies alpha bar moves to the sticker currently selected in the photo editor view, passing
 * progress straight through as the alpha with no scaling.
 */
package app.editor.listeners;

import android.widget.SeekBar;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import c.j.a.a.sticker.Sticker;

public class StickerAlphaSeekListener implements SeekBar.OnSeekBarChangeListener
{
    private final EditImageActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Sticker sticker = this.activity.photoEditorView.getCurrentSticker();
        // With no sticker selected, the move is ignored and no sticker changes.
        if (sticker == null) { return; }
        sticker.setAlpha(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    public StickerAlphaSeekListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
