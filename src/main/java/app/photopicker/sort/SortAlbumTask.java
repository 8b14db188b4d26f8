/*
 * Sorts activity.albums newest first with LastModifiedComparator on an AsyncTask worker thread,
 * then calls refreshAlbums on the UI thread in onPostExecute. SortOptionListener starts it for
 * choice 1.
 */
package app.photopicker.sort;

import android.os.AsyncTask;

import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import java.util.Collections;

public class SortAlbumTask extends AsyncTask<String, Void, Void> {
    public final PickImageActivity activity;

    public SortAlbumTask(PickImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {
        Collections.sort(activity.albums, new LastModifiedComparator(this));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        activity.refreshAlbums();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
