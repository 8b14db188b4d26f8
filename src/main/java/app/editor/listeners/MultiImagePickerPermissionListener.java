/*
 * Handles the Dexter result of MainActivity's multi-permission request for building a collage.
 * When every permission is granted it opens the multi-image picker. When any permission is
 * permanently denied it shows the settings dialog instead. Rationale prompts are skipped, and the
 * request goes on.
 */
package app.editor.listeners;

import android.content.Intent;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zalvatra.veromca.photocollage.activities.MainActivity;
import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import java.util.List;

import utils.AppUtils;

public class MultiImagePickerPermissionListener implements MultiplePermissionsListener {

    public final MainActivity activity;

    public MultiImagePickerPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            Intent intent = new Intent(activity, PickImageActivity.class);
            intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9); // maximum images selection
            intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2); // minimum images selection
            // The picker result comes back to MainActivity's onActivityResult under request code
            // 1001, where it must be matched.
            activity.startActivityForResult(intent, 1001);
        }
        // This is checked separately from the grant check above, so a report is tested against
        // both conditions.
        if (report.isAnyPermissionPermanentlyDenied()) {
            AppUtils.showSettingsDialog(activity);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Lets the permission request go on without showing the user a rationale first.
        token.continuePermissionRequest();
    }
}
