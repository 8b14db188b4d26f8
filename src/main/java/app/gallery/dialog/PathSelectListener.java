/*
 * Called with the path of the item the user picked.
 */
package app.gallery.dialog;

public interface PathSelectListener {
    void onPathSelected(String path);
}
