package app.editor.listeners;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;
import com.zalvatra.veromca.photocollage.features.puzzle.PuzzleView;

// Puzzle view listener bound to the puzzle activity.
public final class PuzzleViewListenerA implements PuzzleView.OnPieceSelectedListener {
    public final PuzzleViewActivity activity;

    public PuzzleViewListenerA(final PuzzleViewActivity activity) {
        this.activity = activity;
    }
}
