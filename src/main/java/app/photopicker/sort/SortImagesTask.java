/*
 * Sorts activity.images in place on an AsyncTask worker thread, then rebuilds the image grid on
 * the UI thread. mode picks the order: 0 sorts by name ignoring case, 1 by size largest first, and
 * 2 by last-modified time newest first. Any other value leaves the list unsorted but still
 * rebuilds the grid.
 */
package app.photopicker.sort;

import android.os.AsyncTask;
import android.view.View;

import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import app.photopicker.adapter.ImageGridAdapter;

import java.util.Collections;

public class SortImagesTask extends AsyncTask<String, Void, Void> {
    public final PickImageActivity activity;
    public final int mode;

    public SortImagesTask(PickImageActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Only the name sort sits in a try block; if it throws, the exception is swallowed and
        // onPostExecute still rebuilds the grid from the list as it stands.
        if (mode == 0) {
            try {
                Collections.sort(activity.images, new NameComparator(this));
            } catch (Exception unused) {
            }
        }
        else if (mode == 1) {
            Collections.sort(activity.images, new DateComparator(this));
        }
        else if (mode == 2) {
            Collections.sort(activity.images, new ModifiedSortComparator(this));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A fresh adapter over the sorted list replaces the old one, and the activity becomes its
        // selection callback so taps keep working.
        ImageGridAdapter adapter = new ImageGridAdapter(activity, 2131558496, activity.images);
        activity.imageAdapter = adapter;
        adapter.callback = activity;
        activity.imageGridView.setAdapter(adapter);
        // Hide and show the grid again so it redraws
        activity.imageGridView.setVisibility(View.GONE);
        activity.imageGridView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
