package app.editor.listeners;

import android.content.SharedPreferences;

import utils.AppUtils;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

// Height callback: a negative value is saved as the notch height, otherwise the text editor is resized.
public final class PuzzleSeekBarListener implements c.g.a.a.a_2 {
    public final PuzzleViewActivity activity;

    public PuzzleSeekBarListener(final PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(final int i) {
        final PuzzleViewActivity activity = this.activity;
        if (i < 0) {
            final SharedPreferences.Editor edit = activity.getApplicationContext().getSharedPreferences("PHOTO_EDITOR_PRO", 0).edit();
            edit.putInt("height_of_notch", -i);
            edit.apply();
            return;
        }
        // Without an open text editor a keyboard height is ignored and nothing is stored.
        if (activity.textEditorDialogFragment != null) {
            // The height given to the editor and the height stored both equal the saved notch
            // height plus i.
            activity.textEditorDialogFragment.setKeyboardHeight(AppUtils.getHeightOfNotch(activity.getApplicationContext()) + i);
            AppUtils.setHeightOfKeyboard(activity.getApplicationContext(), AppUtils.getHeightOfNotch(activity.getApplicationContext()) + i);
        }
    }
}
