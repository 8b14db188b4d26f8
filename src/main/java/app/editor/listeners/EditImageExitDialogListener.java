/*
 * Dialog button handler for the edit screen that ends the activity for whichever button is
 * pressed, since the which index is never read.
 */
package app.editor.listeners;

import android.content.DialogInterface;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

// Dialog listener that clears the current mode and closes the screen.
public final class EditImageExitDialogListener implements DialogInterface.OnClickListener {
    public final EditImageActivity activity;

    public EditImageExitDialogListener(final EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final EditImageActivity activity = this.activity;
        // Cleared before finish(), so the mode is already null when any later lifecycle callback
        // of the activity runs.
        activity.currentMode = null;
        activity.finish();
    }
}
