package app.photopicker.sort;

import android.content.DialogInterface;
import android.util.Log;

import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import app.photopicker.model.PhotoItem;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

/**
 * Handles the album sort dialog: 0 sorts by name, 1 by last-modified time on a background task, 2
 * by file size; any other choice only dismisses the dialog.
 */
public class SortOptionListener implements DialogInterface.OnClickListener {
    public final PickImageActivity activity;



    public SortOptionListener(PickImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, final int item) {
        switch (item) {
            case 0:
                // The chosen index is stored before sorting so the activity remembers which order
                // is active.
                activity.sortType = item;
                sort();
                Log.e("TAG", "showDialogSortAlbum by NAME");

                break;

            case 1:
                activity.sortType = item;
                sortAlbum();
                Log.e("TAG", "showDialogSortAlbum by Size");

                break;

            case 2:
                activity.sortType = item;
                // Larger values first
                Collections.sort(activity.albums, new Comparator() {
                    public int compare(Object p1, Object p2) {
                        // Two sizes are read per comparison, so every compare call touches the
                        // file system twice or more.
                        long ncompare = PickImageActivity.getFileSize(new File(((PhotoItem) p1).path)) - PickImageActivity.getFileSize(new File(((PhotoItem) p2).path));
                        if (ncompare > 0) {
                            ncompare = 1;
                        } else if (PickImageActivity.getFileSize(new File(((PhotoItem) p1).path)) == PickImageActivity.getFileSize(new File(((PhotoItem) p2).path))) {
                            ncompare = 0;
                        } else {
                            ncompare = -1;
                        }
                        // Inverts the sign so the larger file sorts first; equal sizes keep their
                        // relative order because Collections.sort is stable.
                        if (ncompare <= 0) {
                            return ncompare < 0 ? 1 : 0;
                        } else {
                            return -1;
                        }
                    }
                });
                activity.refreshAlbums();
                Log.e("TAG", "showDialogSortAlbum by Date");
                break;

            default:
                break;
        }
        // Runs for every choice, including unknown ones, so the dialog always closes.
        activity.sortDialog.dismiss();
    }

    /**
     * Sorts names case-insensitively on the calling thread, then refreshes the album list at once.
     */
    private void sort() {
        Collections.sort(activity.albums, new Comparator() {
            @Override
            public int compare(final Object object, final Object object2) {
                return ((PhotoItem)object).name.compareToIgnoreCase(((PhotoItem)object2).name);
            }
        });
        activity.refreshAlbums();
    }

    /**
     * Sorting happens on a background task; the album list refreshes when that task finishes.
     */
    private void sortAlbum() {
        new SortAlbumTask(activity).execute();
    }
}
