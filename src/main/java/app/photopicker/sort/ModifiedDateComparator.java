/*
 * Orders PhotoItems newest first by File.lastModified of their paths, and takes a
 * PickImageActivity.LoadAlbumImagesTask in its constructor. With times 2000 and 1000 the first
 * item gets -1 and sorts ahead; a missing file reports 0 and so sorts last.
 */
package app.photopicker.sort;

import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import app.photopicker.model.PhotoItem;

import java.io.File;
import java.util.Comparator;

public class ModifiedDateComparator implements Comparator {
    public ModifiedDateComparator(PickImageActivity.LoadAlbumImagesTask task) {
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
