/*
 * Short confirmation screen: it starts a zoom-in on the mark and a fade-out on the bar together,
 * then closes itself after 2000 ms. When the activity is destroyed, it asks the runtime for a
 * garbage collection.
 */
package com.zalvatra.veromca.photocollage.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvatra.veromca.photocollage.R;

public class ThankActivity extends AppCompatActivity {
    public ThankActivity() {}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_thank);

        Animation zoomInAnimation = AnimationUtils.loadAnimation(
                this, R.anim.zoomin);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                this, R.anim.fade_out);
        findViewById(R.id.mark_success).startAnimation(zoomInAnimation);
        findViewById(R.id.success_bar).startAnimation(fadeOutAnimation);

        // The timer runs independently of the animations, so the screen closes at two seconds even
        // if the animations last longer.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        ThankActivity.this.finish();
                    }
                },
                2000L);
    }

    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, and it is only a request that the runtime may ignore.
        Runtime.getRuntime().gc();
    }
}
