/*
 * Scrolls the activity's strip of selected images to its right end on behalf of a background
 * thread. ImageGridAdapter runs it on a new Thread, and it posts the scroll to the Handler it was
 * given, so the view call runs on that handler's thread.
 */
package app.photopicker.sort;

import android.os.Handler;
import android.view.View;

import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

public  class ScrollToBottomTask implements Runnable {
    public final PickImageActivity activity;
    public final Handler handler;

    public ScrollToBottomTask(PickImageActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new Runnable() {
            public void run() {
                activity.selectedScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }
}
