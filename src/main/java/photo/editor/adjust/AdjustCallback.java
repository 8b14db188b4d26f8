/*
 * Declares an empty callback type that AdjustAdapter holds as its listener.
 */
package photo.editor.adjust;

public interface AdjustCallback {
}
