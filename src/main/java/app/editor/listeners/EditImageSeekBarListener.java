package app.editor.listeners;

import android.content.SharedPreferences;

import utils.AppUtils;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

// Height callback: a non-positive value is saved as the notch height, otherwise the text editor is resized.
public final class EditImageSeekBarListener implements c.g.a.a.a_2 {
    public final EditImageActivity activity;

    public EditImageSeekBarListener(final EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(final int i) {
        final EditImageActivity activity = this.activity;
        if (i <= 0) {
            final SharedPreferences.Editor edit = activity.getApplicationContext().getSharedPreferences("PHOTO_EDITOR_PRO", 0).edit();
            edit.putInt("height_of_notch", -i);
            edit.apply();
            return;
        }
        // Without an open text editor a positive height is ignored and nothing is stored.
        if (activity.textEditorDialogFragment != null) {
            activity.textEditorDialogFragment.setKeyboardHeight(AppUtils.getHeightOfNotch(activity.getApplicationContext()) + i);
            AppUtils.setHeightOfKeyboard(activity.getApplicationContext(), AppUtils.getHeightOfNotch(activity.getApplicationContext()) + i);
        }
    }
}
