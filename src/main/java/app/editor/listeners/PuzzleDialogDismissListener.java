/*
 * Stateless dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package app.editor.listeners;

import android.content.DialogInterface;

// Dialog listener (dismiss dialog on btnClick).
public final class PuzzleDialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance is enough because the class holds no state.
     */
    public static final PuzzleDialogDismissListener INSTANCE = new PuzzleDialogDismissListener();

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
