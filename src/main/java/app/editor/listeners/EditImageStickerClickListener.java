/*
 * Opens the text editor dialog from the edit screen and attaches one new TextEditorCallback to
 * both the dialog and the activity.
 */
package app.editor.listeners;

import android.view.View;

import app.puzzle.style.TextEditorDialogFragment;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

// Click listener (open the text editor).
public final class EditImageStickerClickListener implements View.OnClickListener {
    public final EditImageActivity activity;

    public EditImageStickerClickListener(final EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final EditImageActivity activity = this.activity;
        // The selected sticker is dropped first so no sticker stays selected while the dialog is
        // open.
        activity.photoEditorView.setHandlingSticker(null);
        activity.textEditorDialogFragment = TextEditorDialogFragment.show(activity);
        // The chained assignment makes the dialog and the activity hold the same callback
        // instance.
        activity.textEditorDialogFragment.textEditorListener = activity.textEditorListener = new TextEditorCallback(activity);
    }
}
