package com.zalvatra.veromca.photocollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalvatra.veromca.photocollage.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, under Robolectric (its host here): SplashActivity, then the
 * activity it opens once its delay has run. Prints the name of the activity reached and saves a PNG of
 * its screen to the path given as the first argument (target/start-screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Runs the one test through JUnit; the exit code is 0 only if it passed.
     */
    public static void main(String[] args) {
        // Robolectric loads the test class anew in its sandbox, so the path travels as a property.
        if (args.length > 0) {
            System.setProperty("start.screen", args[0]);
        }
        Result result = JUnitCore.runClasses(StartApp.class);
        // Failure traces go to stderr so the run's cause can be seen.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 2888 ms of main-looper time must cover the splash delay, or no next activity has been
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2888));
        // Null here, when the splash started nothing, fails the run.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity reached = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("Reached: " + reached.getClass().getName());

        View screen = reached.getWindow().getDecorView();
        // The qualifiers set a 360 x 640 dp screen at xhdpi, 2 px per dp.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Made absolute so a relative path still has a parent directory to create.
        File file = new File(System.getProperty("start.screen", "target/start-screen.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file);
    }
}
