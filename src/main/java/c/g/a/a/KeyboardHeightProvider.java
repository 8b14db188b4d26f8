package c.g.a.a;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the keyboard-height library the code was written against (no registry serves it).
 * Measures the soft keyboard's height from the change of the activity's visible window frame
 * and reports it to the observer: the screen height less the bottom of the visible frame.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    public Activity activity;
    public View rootView;
    public KeyboardHeightObserver observer;
    /**
     * MIN_VALUE differs from any real reading, so the first measurement is reported even when it
     * is zero.
     */
    public int lastHeight = Integer.MIN_VALUE;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
        this.rootView = activity.getWindow().getDecorView();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    public void start() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * The observer is dropped too, so a layout pass that still arrives reports nothing.
     */
    public void close() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        observer = null;
    }

    @Override
    public void onGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        // For example, a screen height of 2000 with the frame bottom at 1200 gives 800; with the
        // keyboard closed and the frame reaching the screen's bottom it gives 0.
        int height = screenSize.y - frame.bottom;
        // lastHeight moves only while an observer is set, so a change seen with no observer is
        // reported once one is set.
        if (height != lastHeight && observer != null) {
            lastHeight = height;
            observer.onKeyboardHeightChanged(height);
        }
    }
}
