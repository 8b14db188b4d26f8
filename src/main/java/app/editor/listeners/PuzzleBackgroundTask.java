/*
 * Blurs the chosen background item's bitmap on AsyncTask's worker thread while the loading
 * indicator is shown, then on the main thread hides the indicator and sets the result as the
 * puzzle view's background.
 */
package app.editor.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import app.gallery.dialog.BitmapLoader;
import app.puzzle.piece.background.BackgroundAdapter;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

// Blurs the background image off the main thread and sets it on the puzzle.
public class PuzzleBackgroundTask extends AsyncTask {
    public final PuzzleViewActivity activity;
    public final BackgroundAdapter.BackgroundItem backgroundItem;

    public PuzzleBackgroundTask(final PuzzleViewActivity activity, final BackgroundAdapter.BackgroundItem backgroundItem) {
        this.activity = activity;
        this.backgroundItem = backgroundItem;
    }

    @Override
    public Object doInBackground(final Object[] params) {
        // The item's drawable must be a BitmapDrawable or the cast throws; 5.0f is passed as
        // blurBitmap's second argument.
        return BitmapLoader.blurBitmap(((BitmapDrawable)this.backgroundItem.drawable).getBitmap(), 5.0f);
    }

    @Override
    public void onPostExecute(final Object result) {
        final Bitmap blurred = (Bitmap)result;
        this.activity.showLoading(false);
        this.activity.puzzleView.setBackground(new BitmapDrawable(this.activity.getResources(), blurred));
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before doInBackground, so the indicator appears before the blur
        // starts.
        this.activity.showLoading(true);
    }
}
