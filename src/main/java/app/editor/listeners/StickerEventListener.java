/*
 * Reacts to sticker events from the photo editor view, keeping the sticker alpha bar and text
 * editing in step with them. Touching or clicking a sticker shows the alpha bar, set to that
 * sticker's alpha, while deleting or unselecting a sticker hides it. Double tapping a text sticker
 * opens a text editor dialog on its style. The listener it installs replaces the last handled
 * sticker with a new text sticker once text is added. Drag, zoom, flip, add and raw touch events
 * are ignored.
 */
package app.editor.listeners;

import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;

import app.puzzle.style.TextEditorDialogFragment;
import app.puzzle.style.TextStyleState;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;
import com.zalvatra.veromca.photocollage.photoeditor.PhotoEditorView;
import com.zalvatra.veromca.photocollage.sticker.StickerView;

import java.util.List;

import c.j.a.a.sticker.Sticker;
import c.j.a.a.sticker.TextSticker;

public class StickerEventListener implements StickerView.OnStickerOperationListener
{
    private final EditImageActivity activity;

    @Override
    public void onStickerDragFinished(@NonNull Sticker sticker) {}

    @Override
    public void onStickerZoomFinished(@NonNull Sticker sticker) {}

    @Override
    public void onStickerDeleted(@NonNull Sticker sticker) {
        this.activity.stickerAlphaSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void onStickerUnselected() {
        this.activity.stickerAlphaSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void onStickerDoubleTapped(@NonNull Sticker sticker) {
        if (sticker instanceof TextSticker) {

            // The border is hidden while editing; onStickersEmpty below turns it back on for the
            // last handled sticker.
            sticker.showBorder = false;

            // Clears the handling sticker so that none is selected while the dialog is open.
            this.activity.photoEditorView.setHandlingSticker(null);

            TextStyleState textStyleState = ((TextSticker) sticker).style;

            TextEditorDialogFragment dialogFragment = new TextEditorDialogFragment();
            // Handed the sticker's style so the dialog starts from the current text settings.
            dialogFragment.textStyleState = textStyleState;
            dialogFragment.show(this.activity.getSupportFragmentManager() , "TextEditorDialogFragment");
            // The activity keeps both the dialog and its listener, and the same listener is set on
            // the dialog at the end.
            this.activity.textEditorDialogFragment = dialogFragment;
            this.activity.textEditorListener = new TextEditorDialogFragment.TextEditorListener() {
                public void onStickersEmpty() {
                    PhotoEditorView view = StickerEventListener.this.activity.photoEditorView;
                    Sticker lastSticker = view.lastHandlingSticker;
                    if (lastSticker != null && !lastSticker.showBorder) {
                        lastSticker.showBorder = true;
                        view.invalidate();
                    }
                }

                public void onTextAdded(TextStyleState textStyleState) {
                    // Removes the sticker being edited and adds a fresh one built from the edited
                    // style, so an edit replaces the old text rather than adding a second copy.
                    StickerEventListener.this.activity.photoEditorView.getStickers().remove(StickerEventListener.this.activity.photoEditorView.getLastHandlingSticker());
                    StickerEventListener.this.activity.photoEditorView.addSticker(new TextSticker(StickerEventListener.this.activity , textStyleState));
                }
            };
            this.activity.textEditorDialogFragment.textEditorListener = this.activity.textEditorListener;
        }

    }

    @Override
    public void onStickerTouchedDown(@NonNull Sticker sticker) {
        this.activity.stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        // getAlpha feeds the bar directly, so the bar and the sticker alpha share one scale.
        this.activity.stickerAlphaSeekBar.setProgress(sticker.getAlpha());
    }

    @Override
    public void onStickerClicked(@NonNull Sticker sticker) {
        if(sticker instanceof TextSticker){
            ((TextSticker) sticker).textColor = Color.RED;
            PhotoEditorView view = this.activity.photoEditorView;
            // Falls back to the last handled sticker when none is being handled.
            if (view.handlingSticker == null) {
                view.handlingSticker = view.lastHandlingSticker;
            }
            // Puts the sticker in place of the handling one, keeping its matrix and flips
            if (view.handlingSticker != null && sticker != null) {
                Matrix matrix = view.handlingSticker.matrix;
                sticker.matrix.set(matrix);
                Sticker oldSticker = view.handlingSticker;
                sticker.flipY = oldSticker.flipY;
                sticker.flipX = oldSticker.flipX;
                List<Sticker> stickers = view.stickers;
                // The handling sticker must be in the view's list, since indexOf gives -1 for a
                // sticker that is not there.
                stickers.set(stickers.indexOf(oldSticker), sticker);
                view.handlingSticker = sticker;
                view.invalidate();
            }
            this.activity.photoEditorView.invalidate();
        }
        this.activity.stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        this.activity.stickerAlphaSeekBar.setProgress(sticker.getAlpha());
    }

    @Override
    public void onTouchDown(float x , float y) {}

    @Override
    public void onStickerFlipped(@NonNull Sticker sticker) {}

    @Override
    public void onStickerAdded(@NonNull Sticker sticker) {}

    @Override
    public void onTouchMove(float x , float y) {}

    @Override
    public void onTouchUp(float x , float y) {}

    public StickerEventListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
