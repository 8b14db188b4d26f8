/*
 * Click handler in the puzzle editor that opens the text editor dialog and wires it to a new
 * PuzzleStickerListener, so confirmed text becomes a sticker on the activity's sticker view.
 */
package app.editor.listeners;

import android.view.View;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

import app.puzzle.style.TextEditorDialogFragment;

public final class PuzzleAddTextClickListener implements View.OnClickListener {
    public final PuzzleViewActivity activity;

    public PuzzleAddTextClickListener(PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PuzzleViewActivity activity = this.activity;
        // Deselects any currently handled sticker before the dialog opens.
        activity.stickerView.setHandlingSticker(null);

        TextEditorDialogFragment fragment = TextEditorDialogFragment.show(activity);
        activity.textEditorDialogFragment = fragment;
        // The activity keeps both the dialog and the listener, and the fragment is given that same
        // listener object.
        activity.textEditorListener = new PuzzleStickerListener(activity);
        fragment.textEditorListener = activity.textEditorListener;
    }
}
