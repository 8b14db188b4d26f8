/*
 * Marker interface with no methods; BrushAdapter casts its host to EditImageActivity.
 */
package app.ui.picker;

public interface PickerItem {
}
