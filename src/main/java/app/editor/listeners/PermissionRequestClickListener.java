/*
 * Starts a Dexter request for storage read and write permission when a main screen button is
 * tapped, and picks the follow-up from the button's id. Both requests run their callbacks on the
 * calling thread. They differ only in the result and error listeners they attach.
 */
package app.editor.listeners;

import android.Manifest;
import android.view.View;

import com.karumi.dexter.Dexter;
import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.MainActivity;

public final class PermissionRequestClickListener implements View.OnClickListener
{
    private final MainActivity activity;

    @Override
    public final void onClick(View v) {
        MainActivity mainActivity = this.activity;
        switch (v.getId()) {
            case R.id.action_view_sgrid:
            case R.id.action_view_lgrid:
                // Collage buttons go on to the multi image picker once permission is handled.
                Dexter.withContext(mainActivity).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiImagePickerPermissionListener(mainActivity)).withErrorListener(new FirstPermissionErrorListener(mainActivity)).onSameThread().check();
                // Without this break, the collage case would fall through and start the photo
                // request as well.
                break;
            case R.id.action_view_cgrid:
            case R.id.action_view_vgrid:
                // Photo buttons go on to the single photo flow. Any other view id starts no
                // request.
                Dexter.withContext(mainActivity).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new SinglePhotoPermissionListener(mainActivity)).withErrorListener(new SecondPermissionErrorListener(mainActivity)).onSameThread().check();
        }
    }

    public PermissionRequestClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
