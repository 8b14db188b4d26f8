package app.editor.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

import java.util.ArrayList;

// Scales each loaded bitmap and adds them to the puzzle once all of them are loaded.
public class PuzzleBitmapLoadCallback implements Target {
    public final PuzzleViewActivity activity;
    public final ArrayList pieces;
    public final int count;
    // Position of this photo among the picked ones; its bitmap takes that place in pieces.
    public final int index;

    public PuzzleBitmapLoadCallback(final PuzzleViewActivity activity, final ArrayList pieces, final int count, final int index) {
        this.activity = activity;
        this.pieces = pieces;
        this.count = count;
        this.index = index;
    }

    /**
     * Load failures are ignored, so the list never reaches the count and no pieces are added.
     */
    @Override
    public void onBitmapFailed(final Exception ex, final Drawable drawable) {
    }

    @Override
    public void onPrepareLoad(final Drawable drawable) {
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
        final float width = bitmap.getWidth();
        final float height = bitmap.getHeight();
        final float scale = Math.max(width / this.activity.pieceSize, height / this.activity.pieceSize);
        Bitmap scaledBitmap = bitmap;
        // Only downscales; a factor of 1 or less keeps the original bitmap.
        if (scale > 1.0f) {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width / scale), (int) (height / scale), false);
        }
        this.pieces.set(this.index, scaledBitmap);
        // Placement runs when the last missing bitmap arrives, whatever order the loads finish
        // in; a duplicate load finds every area filled and adds nothing.
        if (!this.pieces.contains(null)) {
            // When there are fewer photos than areas, pieces are cycled: with 2 bitmaps and 5
            // areas the order is 0,1,0,1,0.
            if (this.activity.selectedPhotos.size() < this.activity.puzzleLayout.getAreaCount()) {
                for (int i = 0; i < this.activity.puzzleLayout.getAreaCount(); ++i) {
                    this.activity.puzzleView.addPiece((Bitmap)this.pieces.get(i % this.pieces.size()));
                }
            } else {
                this.activity.puzzleView.addPieces(this.pieces);
            }
        }
        // Removed in every case so the activity no longer keeps this callback once a load has
        // finished.
        this.activity.targets.remove(this);
    }
}
