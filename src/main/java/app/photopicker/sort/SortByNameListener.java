/*
 * Dialog click listener that acts only on choice 0: it records that choice as activity.sortType
 * and starts a SortImagesTask in name mode, which sorts activity.images and rebuilds the image
 * grid. Any other index does nothing, and the dialog is not dismissed here.
 */
package app.photopicker.sort;

import android.content.DialogInterface;

import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

public class SortByNameListener implements DialogInterface.OnClickListener {
    public final PickImageActivity activity;

    public SortByNameListener(PickImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        switch (item) {
            case 0:
                activity.sortType = item;
                new SortImagesTask(activity, item).execute();

                break;

            default:
                break;
        }
    }
}
