/*
 * Receives height reports for the edit screen: non-positive reports are stored as the notch
 * height, positive ones are added to that stored notch height, sent to an open text editor and
 * saved as the keyboard height.
 */
package app.editor.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import c.g.a.a.KeyboardHeightObserver;
import utils.AppUtils;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

// Height callback: a non-positive value is saved as the notch height, otherwise the text editor is resized.
public final class EditImageSeekBarListener implements KeyboardHeightObserver {
    public final EditImageActivity activity;

    public EditImageSeekBarListener(final EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyboardHeightChanged(final int height) {
        final EditImageActivity activity = this.activity;
        if (height <= 0) {
            final SharedPreferences.Editor edit = activity.getApplicationContext().getSharedPreferences(AppUtils.PREFS, Context.MODE_PRIVATE).edit();
            // Negated so the stored value is non-negative, e.g. a report of -80 saves 80 and a
            // report of 0 saves 0.
            edit.putInt("height_of_notch", -height);
            edit.apply();
            return;
        }
        // With no text editor open a positive report is dropped and nothing is saved.
        if (activity.textEditorDialogFragment != null) {
            // E.g. a stored notch of 80 and a report of 700 give 780, both passed to the dialog
            // and saved.
            activity.textEditorDialogFragment.setKeyboardHeight(AppUtils.getHeightOfNotch(activity.getApplicationContext()) + height);
            AppUtils.setHeightOfKeyboard(activity.getApplicationContext(), AppUtils.getHeightOfNotch(activity.getApplicationContext()) + height);
        }
    }
}
