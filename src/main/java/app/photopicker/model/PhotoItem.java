package app.photopicker.model;

/**
 * One entry of the image picker: an album (a folder holding images) or a single image. For an
 * album, path is the folder and thumbnailPath its newest image; for an image both are the file.
 */
public class PhotoItem {
    public String name;
    public String path;
    public String thumbnailPath;

    /**
     * Values are stored as given; nothing here checks that the paths exist.
     */
    public PhotoItem(String name, String path, String thumbnailPath) {
        this.name = name;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
    }
}
