package app.photopicker.callback;

/**
 * Host of the album grid. AlbumGridAdapter casts it to PickImageActivity when a row is tapped.
 */
public interface PickerCallback {
}
