package app.editor.listeners;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads one bitmap for each puzzle piece, but never more than there are image paths or pieces.
 */
public final class PuzzleBitmapLoader implements Runnable
{
    private final PuzzleViewActivity activity;

    @Override
    public final void run() {
        PuzzleViewActivity puzzleActivity = this.activity;
        ArrayList pieces = new ArrayList<>();
        int count;
        // Takes the smaller of the two: 5 paths and 3 pieces gives 3 loads.
        if (puzzleActivity.imagePaths.size() > puzzleActivity.puzzleView.getPieceCount()) {
            count = puzzleActivity.puzzleView.getPieceCount();
        } else {
            count = puzzleActivity.imagePaths.size();
        }
        // One place per photo, filled as each load arrives.
        pieces.addAll(Collections.nCopies(count, null));
        for (int index = 0; index < count; index++) {
            // Each target gets the shared list and its photo's place in it, so the pieces keep the
            // order of the photos.
            PuzzleBitmapLoadCallback target = new PuzzleBitmapLoadCallback(puzzleActivity, pieces, count, index);
            // Paths are used as local file URIs.
            String path = "file:///" + puzzleActivity.imagePaths.get(index);
            // Every image is requested at the same square size.
            int size = puzzleActivity.pieceSize;
            Picasso.get().load(Uri.parse(path)).resize(size, size).centerInside().config(Bitmap.Config.RGB_565).into(target);
            // Targets are kept on the activity for as long as their loads are running.
            puzzleActivity.targets.add(target);
        }

    }

    public PuzzleBitmapLoader(PuzzleViewActivity activity) {
        this.activity = activity;
    }
}
