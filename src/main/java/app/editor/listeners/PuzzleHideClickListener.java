/*
 * Click handler that hides the puzzle editor's sub-menu with GONE, which also removes its layout
 * space, and then shows the main menu again through the activity's slideUp method.
 */
package app.editor.listeners;

import android.view.View;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

public final class PuzzleHideClickListener implements View.OnClickListener {
    public final PuzzleViewActivity activity;

    public PuzzleHideClickListener(PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PuzzleViewActivity activity = this.activity;
        activity.subMenuLayout.setVisibility(View.GONE);
        activity.slideUp(activity.mainMenuLayout);
    }
}
