/*
 * When run, calls perform on the main activity's delayedAction, so that action can be handed off
 * as a Runnable.
 */
package app.editor.listeners;

import com.zalvatra.veromca.photocollage.activities.MainActivity;

public final class MainDelayedRunnable implements Runnable
{
    private final MainActivity activity;

    @Override
    public final void run() {
       this.activity.delayedAction.perform();
    }

    public MainDelayedRunnable(MainActivity activity) {
        this.activity = activity;
    }
}
