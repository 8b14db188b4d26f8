package app.photopicker.callback;

/**
 * Host of the image grid. ImageGridAdapter casts it to PickImageActivity when a cell is tapped.
 */
public interface ImageSelectionCallback {
}
