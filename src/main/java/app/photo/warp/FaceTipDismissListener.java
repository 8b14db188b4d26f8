/*
 * Click handler for the face tip dialog: it dismisses the dialog and stores first_face as false in
 * the private PHOTO_EDITOR_PRO preferences.
 */
package app.photo.warp;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class FaceTipDismissListener implements View.OnClickListener {
    public final PhotoEditorDialog editor;
    public final AlertDialog dialog;

    public FaceTipDismissListener(PhotoEditorDialog editor, AlertDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();

        // apply writes asynchronously; the preference file name and key must match wherever the
        // flag is read.
        SharedPreferences pref = editor.getContext().getSharedPreferences("PHOTO_EDITOR_PRO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("first_face", false);
        edit.apply();
    }
}
