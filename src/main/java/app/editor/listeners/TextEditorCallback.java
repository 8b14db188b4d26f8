/*
 * Callback for the text editor dialog. Added text becomes a new text sticker on the photo editor
 * view. When the editor reports no stickers and the view has none, the activity handles it as a
 * back press.
 */
package app.editor.listeners;

import app.puzzle.style.TextEditorDialogFragment;
import app.puzzle.style.TextStyleState;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import c.j.a.a.sticker.TextSticker;

public class TextEditorCallback implements  TextEditorDialogFragment.TextEditorListener
{
    private final EditImageActivity activity;

    @Override
    public void onStickersEmpty() {
        if(this.activity.photoEditorView.getStickers().isEmpty()){
           this.activity.onBackPressed();
        }
    }

    @Override
    public void onTextAdded(TextStyleState textStyleState) {
        this.activity.photoEditorView.addSticker(new TextSticker(this.activity.getApplicationContext() , textStyleState));
    }

    public TextEditorCallback(EditImageActivity activity) {
        this.activity = activity;
    }
}
