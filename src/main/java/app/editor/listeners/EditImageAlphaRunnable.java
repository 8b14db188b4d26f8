/*
 * Sets each of the six tool panels of the edit screen back to full opacity in one pass, as a
 * Runnable that can be posted to a view or handler to run later.
 */
package app.editor.listeners;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

// Restores the alpha of the tool panels.
public final class EditImageAlphaRunnable implements Runnable {
    public final EditImageActivity activity;

    public EditImageAlphaRunnable(final EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final EditImageActivity activity = this.activity;
        // 1.0f is fully opaque; the panels' visibility and position are left untouched, only alpha
        // changes.
        activity.brushLayout.setAlpha(1.0f);
        activity.adjustLayout.setAlpha(1.0f);
        activity.filterLayout.setAlpha(1.0f);
        activity.overlayLayout.setAlpha(1.0f);
        activity.stickerLayout.setAlpha(1.0f);
        activity.textLayout.setAlpha(1.0f);
    }
}
