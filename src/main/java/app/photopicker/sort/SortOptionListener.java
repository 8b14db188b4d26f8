/*
 * Handles the album sort dialog. Choice 0 sorts activity.albums by name in place on the calling
 * thread. Choice 1 hands the sort to SortAlbumTask, which orders albums by last-modified time in
 * the background. Choice 2 sorts by getFileSize, largest first. Each handled choice is stored in
 * activity.sortType, and activity.sortDialog is dismissed after every choice, including unknown
 * ones.
 */
package app.photopicker.sort;

import android.content.DialogInterface;
import android.util.Log;

import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import app.photopicker.model.PhotoItem;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class SortOptionListener implements DialogInterface.OnClickListener {
    public final PickImageActivity activity;



    public SortOptionListener(PickImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, final int item) {
        switch (item) {
            case 0:
                activity.sortType = item;
                sortAlbumsByName();
                Log.e("TAG", "showDialogSortAlbum by NAME");

                break;

            case 1:
                activity.sortType = item;
                // This sort runs asynchronously, so for this choice refreshAlbums is called later
                // in SortAlbumTask.onPostExecute rather than here.
                sortAlbumsByDate();
                Log.e("TAG", "showDialogSortAlbum by Size");

                break;

            case 2:
                activity.sortType = item;
                // Larger values first
                Collections.sort(activity.albums, new Comparator() {
                    public int compare(Object first, Object second) {
                        // Sizes 300 and 800 give -500, so order becomes -1 and compare returns 1,
                        // placing the 800 item first.
                        long order = PickImageActivity.getFileSize(new File(((PhotoItem) first).path)) - PickImageActivity.getFileSize(new File(((PhotoItem) second).path));
                        if (order > 0) {
                            order = 1;
                        } else if (PickImageActivity.getFileSize(new File(((PhotoItem) first).path)) == PickImageActivity.getFileSize(new File(((PhotoItem) second).path))) {
                            order = 0;
                        } else {
                            order = -1;
                        }
                        if (order <= 0) {
                            return order < 0 ? 1 : 0;
                        } else {
                            return -1;
                        }
                    }
                });
                // The size and name sorts finish before this call returns, so the album view can
                // be refreshed at once.
                activity.refreshAlbums();
                Log.e("TAG", "showDialogSortAlbum by Date");
                break;

            default:
                break;
        }
        activity.sortDialog.dismiss();
    }

    private void sortAlbumsByName() {
        Collections.sort(activity.albums, new Comparator() {
            @Override
            public int compare(final Object first, final Object second) {
                return ((PhotoItem)first).name.compareToIgnoreCase(((PhotoItem)second).name);
            }
        });
        activity.refreshAlbums();
    }

    private void sortAlbumsByDate() {
        new SortAlbumTask(activity).execute();
    }
}
