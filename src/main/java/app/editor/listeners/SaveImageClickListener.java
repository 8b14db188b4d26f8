/*
 * On tap, starts the activity's background save task, but only when AppUtils.canSaveImage allows
 * it for this activity; otherwise the tap does nothing.
 */
package app.editor.listeners;

import android.view.View;

import utils.AppUtils;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

public final class SaveImageClickListener implements View.OnClickListener
{
    private final EditImageActivity activity;

    @Override
    public final void onClick(View v) {
        if(AppUtils.canSaveImage(this.activity)) {
            (this.activity.new SaveImageTask()).execute(new Void[0]);
        }
    }

    public SaveImageClickListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
