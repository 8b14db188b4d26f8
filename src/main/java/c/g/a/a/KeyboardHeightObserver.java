package c.g.a.a;

/**
 * Stand-in for the keyboard-height library the code was written against (no registry serves it).
 * Keyboard-height observer, fed by KeyboardHeightProvider. onKeyboardHeightChanged(height) gets
 * the keyboard height in pixels; zero or less means the keyboard is closed and its negation is the
 * part of the screen that the window does not cover (the notch).
 */
public interface KeyboardHeightObserver {
    /**
     * KeyboardHeightProvider calls this only when the height differs from the one it reported
     * before.
     */
    void onKeyboardHeightChanged(int height);
}
