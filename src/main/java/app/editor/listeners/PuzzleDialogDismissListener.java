package app.editor.listeners;

import android.content.DialogInterface;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

// Dialog listener (dismiss dialog on btnClick).
public final class PuzzleDialogDismissListener implements DialogInterface.OnClickListener {
    public static final PuzzleDialogDismissListener INSTANCE = new PuzzleDialogDismissListener();

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The activity is read but not used; the only effect is closing the dialog.
        PuzzleViewActivity activity = PuzzleViewActivity.instance;
        dialogInterface.dismiss();
    }
}
