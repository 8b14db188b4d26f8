package app.editor.listeners;

import android.view.View;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;
import com.zalvatra.veromca.photocollage.features.puzzle.PuzzleView;

// Puzzle view listener bound to the puzzle activity.
public final class PuzzleViewListenerB implements PuzzleView.OnPieceUnselectedListener {
    public final PuzzleViewActivity activity;

    public PuzzleViewListenerB(final PuzzleViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Puts the main menu back in place of the photo menu.
     */
    @Override
    public final void onPieceUnselected() {
        final PuzzleViewActivity activity = this.activity;
        if (activity.subMenuLayout.getVisibility() == View.VISIBLE) {
            activity.subMenuLayout.setVisibility(View.GONE);
            activity.slideUp(activity.mainMenuLayout);
        }
    }
}
