/*
 * Orders PhotoItems by their file's last-modified time, newest first; SortAlbumTask applies it to
 * the activity's album list. Equal times, and missing files that report 0, compare as 0.
 */
package app.photopicker.sort;

import app.photopicker.model.PhotoItem;

import java.io.File;
import java.util.Comparator;

public class LastModifiedComparator implements Comparator {
    public LastModifiedComparator(SortAlbumTask task) {
    }

    public int compare(Object first, Object second) {
        File file1 = new File(((PhotoItem)first).path);
        File file2 = new File(((PhotoItem)second).path);
        if (file1.lastModified() > file2.lastModified()) {
            return -1;
        }
        if (file1.lastModified() < file2.lastModified()) {
            return 1;
        }
        return 0;

    }
}
