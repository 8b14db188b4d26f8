/*
 * Closes a first-use tip dialog and writes false under "first_boob" in the "PHOTO_EDITOR_PRO"
 * preferences. PhotoEditorDialog checks that flag before showing the chest tool's tip, so the tip
 * does not appear again.
 */
package app.photo.warp;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class BoobTipDismissListener implements View.OnClickListener {
    public final PhotoEditorDialog fragment;
    public final AlertDialog dialog;

    public BoobTipDismissListener(final PhotoEditorDialog fragment, final AlertDialog alertDialog) {
        this.fragment = fragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

        SharedPreferences sharedPreferences = fragment.getContext().getSharedPreferences("PHOTO_EDITOR_PRO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_boob", false);
        // apply() changes the in-memory value at once and writes to disk later, so a chest tap
        // right after this already reads false.
        editor.apply();
    }
}
