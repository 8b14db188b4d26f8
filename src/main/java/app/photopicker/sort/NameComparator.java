/*
 * Orders PhotoItems alphabetically by name, ignoring case; in mode 0 SortImagesTask catches the
 * exception a null name would throw.
 */
package app.photopicker.sort;

import app.photopicker.model.PhotoItem;

import java.util.Comparator;

public class NameComparator implements Comparator {
    public NameComparator(SortImagesTask task) {
    }

    public int compare(Object first, Object second) {
        return ((PhotoItem)first).name.compareToIgnoreCase(((PhotoItem)second).name);
    }
}
