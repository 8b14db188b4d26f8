/*
 * Dialog button handler that only dismisses the dialog; it holds no state, so one shared instance
 * serves all callers.
 */
package app.editor.listeners;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface , int which) {
        dialogInterface.dismiss();
    }
}
