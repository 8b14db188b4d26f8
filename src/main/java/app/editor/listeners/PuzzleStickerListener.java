/*
 * Receives text editor dialog events for the puzzle editor. Each confirmed text style becomes a
 * new TextSticker on the activity's sticker view. When the editor reports no stickers, the
 * activity goes back only if the sticker view itself holds none.
 */
package app.editor.listeners;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

import app.puzzle.style.TextEditorDialogFragment;
import app.puzzle.style.TextStyleState;
import c.j.a.a.sticker.TextSticker;

public class PuzzleStickerListener implements TextEditorDialogFragment.TextEditorListener {
    public final PuzzleViewActivity activity;

    public PuzzleStickerListener(PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextAdded(TextStyleState state) {
        // The application context is used for the sticker, and the style state object is handed
        // over as it is.
        activity.stickerView.addSticker(
                new TextSticker(
                        activity.getApplicationContext(),
                        state
                )
        );
    }

    @Override
    public void onStickersEmpty() {
        // The view's own sticker list decides, so nothing happens while any sticker remains.
        if (activity.stickerView.getStickers().isEmpty()) {
            activity.onBackPressed();
        }
    }

}
