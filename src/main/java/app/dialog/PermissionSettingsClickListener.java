/*
 * Dialog button handler that closes the dialog and opens the system app-details settings screen
 * for the activity's own package, where the user can change its permissions.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class PermissionSettingsClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public PermissionSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        dialog.cancel();
        // The URI is package plus the activity's own package name, and the screen is started for
        // result, so the activity's onActivityResult receives request code 101 on return.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.fromParts("package", activity.getPackageName(),
                        null));
        activity.startActivityForResult(intent, 101);
    }
}
