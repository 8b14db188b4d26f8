package app.editor.core.ui.data.images.picker;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Holds the paths of the photos chosen on the main screen; MainActivity hands them to the editor.
 */
public class PhotoSelector {
    /**
     * Starts empty; an ArrayList keeps paths in the order they are added.
     */
    public ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * MainActivity passes itself; the selector needs nothing from it.
     */
    public PhotoSelector(Activity activity) {
    }
}
