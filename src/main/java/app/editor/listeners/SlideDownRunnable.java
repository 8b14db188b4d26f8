/*
 * Closes the tool panels by sliding down the adjust, brush, filter, overlay, text and sticker
 * layouts in turn, whichever of them is open, so it can be posted as one task.
 */
package app.editor.listeners;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

public final class SlideDownRunnable implements Runnable
{
    private final EditImageActivity activity;

    @Override
    public final void run () {
        activity.slideDown(activity.adjustLayout);
        activity.slideDown(activity.brushLayout);
        activity.slideDown(activity.filterLayout);
        activity.slideDown(activity.overlayLayout);
        activity.slideDown(activity.textLayout);
        activity.slideDown(activity.stickerLayout);
    }

    public SlideDownRunnable(EditImageActivity activity) {
        this.activity = activity;
    }
}
