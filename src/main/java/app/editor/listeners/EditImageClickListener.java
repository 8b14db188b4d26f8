package app.editor.listeners;

import android.view.View;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

// Click listener that forwards the click to the edit screen.
public final class EditImageClickListener implements View.OnClickListener {
    /**
     * The activity is held for the listener's lifetime and is never released here.
     */
    public final EditImageActivity activity;

    public EditImageClickListener(final EditImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click closes via the activity's close handler; the clicked view is not inspected.
     */
    @Override
    public final void onClick(final View view) {
        this.activity.onCloseClick();
    }
}
