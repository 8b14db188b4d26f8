package app.puzzle.picker.utils;

import android.Manifest;

/**
 * Permissions the photo pickers need before they can read the device's images.
 */
public class PickerPermissions {
    /**
     * Kept as a String array, the form that requestPermissions takes.
     */
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
