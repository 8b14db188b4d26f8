/*
 * Closes a first-use tip dialog and writes false under "first_waise" in the "PHOTO_EDITOR_PRO"
 * preferences. PhotoEditorDialog checks that flag before showing the waist tool's tip, so the tip
 * does not appear again.
 */
package app.photo.warp;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class WaiseTipDismissListener implements View.OnClickListener {
    public final PhotoEditorDialog fragment;
    public final AlertDialog dialog;

    public WaiseTipDismissListener(final PhotoEditorDialog fragment, final AlertDialog alertDialog) {
        this.fragment = fragment;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();

        SharedPreferences sharedPreferences = fragment.getContext().getSharedPreferences("PHOTO_EDITOR_PRO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_waise", false);
        // apply() changes the in-memory value at once, so a waist tap right after this already
        // reads false.
        editor.apply();
    }
}
