package app.collage.editor.core.features.picker.listener;

/**
 * Listener that PhotoPickerActivity hands to the photo grid of PhotoPickerFragment; it has no
 * callbacks of its own.
 */
public interface PickerOptionListener {
}
