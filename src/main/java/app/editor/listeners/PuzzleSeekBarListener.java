package app.editor.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import c.g.a.a.KeyboardHeightObserver;
import utils.AppUtils;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

// Height callback: a negative value is saved as the notch height, otherwise the text editor is resized.
public final class PuzzleSeekBarListener implements KeyboardHeightObserver {
    public final PuzzleViewActivity activity;

    public PuzzleSeekBarListener(final PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyboardHeightChanged(final int height) {
        final PuzzleViewActivity activity = this.activity;
        if (height < 0) {
            final SharedPreferences.Editor edit = activity.getApplicationContext().getSharedPreferences(AppUtils.PREFS, Context.MODE_PRIVATE).edit();
            edit.putInt("height_of_notch", -height);
            edit.apply();
            return;
        }
        // Without an open text editor a keyboard height is ignored and nothing is stored.
        if (activity.textEditorDialogFragment != null) {
            // The height given to the editor and the height stored both equal the saved notch
            // height plus the keyboard height.
            activity.textEditorDialogFragment.setKeyboardHeight(AppUtils.getHeightOfNotch(activity.getApplicationContext()) + height);
            AppUtils.setHeightOfKeyboard(activity.getApplicationContext(), AppUtils.getHeightOfNotch(activity.getApplicationContext()) + height);
        }
    }
}
