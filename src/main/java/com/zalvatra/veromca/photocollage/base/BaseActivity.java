package com.zalvatra.veromca.photocollage.base;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity
        extends AppCompatActivity {
    public BaseActivity() {}

    /**
     * Call this before setContentView, since requestWindowFeature fails once content exists.
     */
    public void hideTitleAndFullscreen() {
        // Feature 1 is Window.FEATURE_NO_TITLE.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
    }

    /**
     * Subclasses override this hook; the default does nothing.
     */
    public void onPermissionResult(boolean status, String s) {}

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission,
                                           @NonNull int[] grantResult) {
        // Only the first permission of request 52 is reported. A result of 0 is
        // PackageManager.PERMISSION_GRANTED, and an empty result, as from a cancelled request, is
        // ignored.
        if (requestCode == 52 && grantResult.length > 0 && permission.length > 0) {
            onPermissionResult(
                    grantResult[0] == 0, permission[0]);
        }
    }
}
