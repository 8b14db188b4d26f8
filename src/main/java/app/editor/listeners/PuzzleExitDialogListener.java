/*
 * Dialog button handler for the puzzle screen that clears currentMode and finishes the activity,
 * whichever button index arrives.
 */
package app.editor.listeners;

import android.content.DialogInterface;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

// Dialog listener that clears the current mode and closes the screen.
public final class PuzzleExitDialogListener implements DialogInterface.OnClickListener {
    public final PuzzleViewActivity activity;

    public PuzzleExitDialogListener(final PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final PuzzleViewActivity activity = this.activity;
        // Set to null, not to EditMode.NONE, before the activity is finished.
        activity.currentMode = null;
        activity.finish();
    }
}
