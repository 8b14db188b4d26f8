/*
 * Orders PhotoItems newest first by the last-modified time of the file at each path;
 * SortImagesTask uses it for mode 2. Because Collections.sort is stable, items with equal times
 * keep their earlier order.
 */
package app.photopicker.sort;

import app.photopicker.model.PhotoItem;

import java.io.File;
import java.util.Comparator;

public class ModifiedSortComparator implements Comparator {
    public ModifiedSortComparator(SortImagesTask task) {
    }

    public int compare(Object first, Object second) {
        PhotoItem firstItem = (PhotoItem)first;
        PhotoItem secondItem = (PhotoItem)second;
        File file1 = new File(firstItem.path);
        File file2 = new File(secondItem.path);
        if (file1.lastModified() > file2.lastModified()) {
            return -1;
        }
        if (file1.lastModified() < file2.lastModified()) {
            return 1;
        }
        return 0;

    }
}
