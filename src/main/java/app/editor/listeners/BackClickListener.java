/*
 * Routes a tap to the activity's back handling, so the button behaves the same as the system back
 * key.
 */
package app.editor.listeners;

import android.view.View;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

public final class BackClickListener implements View.OnClickListener
{
    private final EditImageActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }

    public BackClickListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
