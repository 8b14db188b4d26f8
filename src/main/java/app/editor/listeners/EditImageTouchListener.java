package app.editor.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

// Touch listener that hides the edited image while pressed.
public final class EditImageTouchListener implements View.OnTouchListener {
    public final EditImageActivity activity;

    public EditImageTouchListener(final EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        final EditImageActivity activity = this.activity;
        final int action = motionEvent.getAction();
        // On ACTION_DOWN the event is consumed so the following move and up events still arrive.
        if (action == MotionEvent.ACTION_DOWN) {
            activity.photoEditorView.getGLSurfaceView().setAlpha(0.0f);
            return true;
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // On ACTION_UP or ACTION_CANCEL the alpha is restored and the event is not consumed.
            activity.photoEditorView.getGLSurfaceView().setAlpha(1.0f);
            return false;
        }
        else {
            return true;
        }
    }
}
