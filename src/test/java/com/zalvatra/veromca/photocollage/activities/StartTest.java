/*
 * Checks the launch path: SplashActivity starts nothing within 2000 ms of shadow time, then starts
 * MainActivity within 888 ms more, and a MainActivity built from that intent shows all four action
 * views.
 */
package com.zalvatra.veromca.photocollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalvatra.veromca.photocollage.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToMainActivityWithItsActionViews() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // peek leaves the intent queued so that getNextStartedActivity can consume it below.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(888));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent gives MainActivity whatever extras the splash set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[] {R.id.action_view_sgrid, R.id.action_view_lgrid,
                R.id.action_view_cgrid, R.id.action_view_vgrid}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }
}
