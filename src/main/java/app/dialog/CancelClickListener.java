/*
 * Dialog button handler that only cancels its dialog; it holds no state, so one shared instance,
 * built in the static block, serves every caller.
 */
package app.dialog;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    public static final CancelClickListener instance;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    static {
        instance = new CancelClickListener();
    }
}
