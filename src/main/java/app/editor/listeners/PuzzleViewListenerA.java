package app.editor.listeners;

import android.view.View;

import app.editor.tools.EditMode;
import app.puzzle.piece.PuzzlePiece;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;
import com.zalvatra.veromca.photocollage.features.puzzle.PuzzleView;

// Puzzle view listener bound to the puzzle activity.
public final class PuzzleViewListenerA implements PuzzleView.OnPieceSelectedListener {
    public final PuzzleViewActivity activity;

    public PuzzleViewListenerA(final PuzzleViewActivity activity) {
        this.activity = activity;
    }

    /**
     * In the filter panel a tapped photo opens its filters; otherwise the photo menu replaces the
     * main menu.
     */
    @Override
    public final void onPieceSelected(final PuzzlePiece piece, final int position) {
        final PuzzleViewActivity activity = this.activity;
        if (activity.currentMode == EditMode.FILTER) {
            activity.openFilterDialog();
            return;
        }
        if (activity.currentMode == EditMode.NONE) {
            activity.mainMenuLayout.setVisibility(View.GONE);
            activity.slideUp(activity.subMenuLayout);
        }
    }
}
