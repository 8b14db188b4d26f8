/*
 * Sets each of the six tool panels of the puzzle screen back to full opacity; the panels'
 * visibility and position are not touched.
 */
package app.editor.listeners;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

// Restores the alpha of the tool panels.
public final class PuzzleAlphaRunnable implements Runnable {
    public final PuzzleViewActivity activity;

    public PuzzleAlphaRunnable(final PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final PuzzleViewActivity activity = this.activity;
        // 1.0f is fully opaque, undoing any lower alpha set on these panels.
        activity.changeLayoutLayout.setAlpha(1.0f);
        activity.stickerLayout.setAlpha(1.0f);
        activity.textLayout.setAlpha(1.0f);
        activity.filterLayout.setAlpha(1.0f);
        activity.changeBackgroundLayout.setAlpha(1.0f);
        activity.adjustLayout.setAlpha(1.0f);
    }
}
