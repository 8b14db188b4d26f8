/*
 * Saves the collage only when AppUtils.checkPermission passes: it renders the puzzle twice and
 * starts the activity's SaveCollageTask with both bitmaps; without permission the click does
 * nothing.
 */
package app.editor.listeners;

import android.graphics.Bitmap;
import android.view.View;

import utils.AppUtils;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

// Click listener that renders the collage bitmaps and hands them to the activity's task.
public final class PuzzleSaveClickListener implements View.OnClickListener {
    public final PuzzleViewActivity activity;

    public PuzzleSaveClickListener(final PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final PuzzleViewActivity activity = this.activity;
        if (AppUtils.checkPermission(activity)) {
            final Bitmap scaledBitmap = AppUtils.getBitmapFromView(activity.puzzleView, 1920);
            final Bitmap puzzleBitmap = activity.puzzleView.createBitmap();
            // Index 0 holds the view capture made with 1920, index 1 the puzzle view's own
            // createBitmap result.
            activity.new SaveCollageTask().execute(new Bitmap[] { scaledBitmap, puzzleBitmap });
        }
    }
}
