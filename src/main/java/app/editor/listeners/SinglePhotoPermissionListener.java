/*
 * Handles the Dexter result of MainActivity's permission request for picking a single photo. When
 * every permission is granted, it checks read access to external storage once more. Without that
 * access, it asks for the storage permissions directly with request code 2. With it, it opens the
 * photo picker. A permanently denied permission brings up the settings dialog, and rationale
 * prompts are skipped.
 */
package app.editor.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zalvatra.veromca.photocollage.activities.MainActivity;
import com.zalvatra.veromca.photocollage.features.picker.PhotoPickerActivity;

import java.util.List;

import app.puzzle.picker.utils.PickerPermissions;
import utils.AppUtils;

public class SinglePhotoPermissionListener implements MultiplePermissionsListener {

    public final MainActivity activity;

    public SinglePhotoPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            Intent intent = new Intent();
            // Picker options: one photo at most, no preview and no camera entry.
            Bundle bundle = new Bundle();
            bundle.putInt("MAX_COUNT", 1);
            bundle.putBoolean("PREVIEW_ENABLED", false);
            bundle.putBoolean("SHOW_CAMERA", false);

            // READ_EXTERNAL_STORAGE is checked on its own, apart from the Dexter report; the
            // picker opens only when it is granted, and otherwise the answer arrives later in
            // onRequestPermissionsResult with code 2.
            boolean hasPermission = (ContextCompat.checkSelfPermission(activity,
                    "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                ActivityCompat.requestPermissions(activity,
                        PickerPermissions.storagePermissions,
                        2);
            }
            if (hasPermission) {
                intent.setClass(activity, PhotoPickerActivity.class);
                intent.putExtras(bundle);
                // The chosen photo comes back to MainActivity's onActivityResult under request
                // code 233.
                activity.startActivityForResult(intent, 233);
            }
        }
        if (report.isAnyPermissionPermanentlyDenied()) {
            AppUtils.showSettingsDialog(activity);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Lets the permission request go on without showing a rationale first.
        token.continuePermissionRequest();
    }
}
