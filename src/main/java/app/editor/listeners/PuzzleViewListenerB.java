package app.editor.listeners;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;
import com.zalvatra.veromca.photocollage.features.puzzle.PuzzleView;

// Puzzle view listener bound to the puzzle activity.
public final class PuzzleViewListenerB implements PuzzleView.OnPieceUnselectedListener {
    public final PuzzleViewActivity activity;

    public PuzzleViewListenerB(final PuzzleViewActivity activity) {
        this.activity = activity;
    }
}
