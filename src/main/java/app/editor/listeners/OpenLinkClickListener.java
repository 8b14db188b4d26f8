/*
 * On tap, opens the address stored in a string resource with a view intent. Any failure, such as
 * no app being able to handle it, is caught and printed, so the tap does not crash the settings
 * screen.
 */
package app.editor.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalvatra.veromca.photocollage.activities.SettingsActivity;

public final class OpenLinkClickListener implements View.OnClickListener
{
    private final SettingsActivity activity;

    @Override
    public final void onClick(View v) {
        SettingsActivity settingsActivity = this.activity;

        try {
            settingsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(settingsActivity.getString(2131820641))));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public OpenLinkClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
