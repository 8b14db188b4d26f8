/*
 * Orders PhotoItems by the size PickImageActivity.getFileSize reports for their paths, largest
 * first; SortImagesTask uses it for mode 1. For sizes 500 and 200 the difference is positive, so
 * compare returns -1 and the 500 item sorts first; equal sizes return 0.
 */
package app.photopicker.sort;

import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import app.photopicker.model.PhotoItem;

import java.io.File;
import java.util.Comparator;

public class DateComparator implements Comparator {
    public DateComparator(SortImagesTask task) {
    }

    public int compare(Object first, Object second) {
        PhotoItem firstItem = (PhotoItem)first;
        PhotoItem secondItem = (PhotoItem)second;
        long order = PickImageActivity.getFileSize(new File(firstItem.path)) - PickImageActivity.getFileSize(new File(secondItem.path));
        if (order > 0L) {
            order = 1L;
        } else if (PickImageActivity.getFileSize(new File(firstItem.path)) == PickImageActivity.getFileSize(new File(secondItem.path))) {
            order = 0L;
        } else {
            order = -1L;
        }
        // Larger values first
        if (order <= 0L) {
            return order < 0L ? 1 : 0;
        } else {
            return -1;
        }
    }
}
