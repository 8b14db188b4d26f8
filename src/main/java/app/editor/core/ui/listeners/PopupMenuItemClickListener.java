/*
 * Opens the settings screen from the main screen's popup menu and leaves every other item
 * unhandled.
 */
package app.editor.core.ui.listeners;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.MainActivity;
import com.zalvatra.veromca.photocollage.activities.SettingsActivity;

/**
 * Handles the main screen's popup menu (R.menu.popup_menu).
 */
public class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public PopupMenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the settings item as consumed.
        if (item.getItemId() == R.id.action_settings) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
            return true;
        }
        // Any other item returns false, so it is reported as not handled here.
        return false;
    }
}
