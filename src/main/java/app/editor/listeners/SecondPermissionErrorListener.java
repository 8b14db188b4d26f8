/*
 * Error callback for the Dexter permission request that leads to the single photo flow. Any
 * request error shows a short toast on the main activity, and nothing else is done.
 */
package app.editor.listeners;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.zalvatra.veromca.photocollage.activities.MainActivity;

public final class SecondPermissionErrorListener implements PermissionRequestErrorListener
{
    private final MainActivity activity;

    @Override
    public final void onError(DexterError dexterError) {
        Toast.makeText(this.activity , "Error occurred! " , Toast.LENGTH_SHORT).show();
    }

    public SecondPermissionErrorListener(MainActivity activity) {
        this.activity = activity;
    }
}
