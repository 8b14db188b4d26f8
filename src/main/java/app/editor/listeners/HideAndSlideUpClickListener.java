/*
 * On tap, hides the tools layout entirely and slides the sticker picker layout up through the
 * activity's slideUp.
 */
package app.editor.listeners;

import android.view.View;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

public final class HideAndSlideUpClickListener implements View.OnClickListener
{
    private final EditImageActivity activity;

    @Override
    public final void onClick(View v) {
        activity.toolsLayout.setVisibility(View.GONE);
        activity.slideUp(activity.stickerPickerLayout);
    }

    public HideAndSlideUpClickListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
