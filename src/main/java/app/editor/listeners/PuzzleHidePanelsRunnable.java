/*
 * Slides down all six tool panels of the puzzle screen in one pass, as a Runnable that can be
 * posted to run later; each panel is passed to slideDown without checking whether it is already
 * down.
 */
package app.editor.listeners;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

// Hide panel runnable.
public final class PuzzleHidePanelsRunnable implements Runnable {
    public final PuzzleViewActivity activity;

    public PuzzleHidePanelsRunnable(final PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final PuzzleViewActivity activity = this.activity;
        activity.slideDown(activity.changeLayoutLayout);
        activity.slideDown(activity.stickerLayout);
        activity.slideDown(activity.textLayout);
        activity.slideDown(activity.changeBackgroundLayout);
        activity.slideDown(activity.filterLayout);
        activity.slideDown(activity.adjustLayout);
    }
}
