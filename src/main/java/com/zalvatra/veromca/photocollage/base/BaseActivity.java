/*
 * Base activity with a helper that removes the title and makes the window fullscreen. It also
 * reduces permission results for request code 52 to one boolean and permission name, which it
 * passes to an overridable hook.
 */
package com.zalvatra.veromca.photocollage.base;

import android.content.pm.PackageManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity
        extends AppCompatActivity {
    public BaseActivity() {}

    /**
     * Callers must invoke this before setContentView, as MainActivity does.
     */
    public void hideTitleAndFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Does nothing by default, and subclasses override it to react to the outcome.
     */
    public void onPermissionResult(boolean granted, String permission) {}

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first permission of request 52 is reported; an empty result, as from a
        // cancelled request, is ignored.
        if (requestCode == 52 && grantResults.length > 0 && permissions.length > 0) {
            // Example: permissions {A, B} with results {GRANTED, DENIED} give
            // onPermissionResult(true, A), and B is ignored.
            onPermissionResult(
                    grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }
}
