/*
 * Callback that receives the hex string of a color tapped in ColorAdapter.
 */
package app.ui.picker;

public interface OnColorSelectedListener {
    void onColorSelected(String hexColor);
}
