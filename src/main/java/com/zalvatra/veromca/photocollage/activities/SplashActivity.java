/*
 * Fullscreen splash screen with a black navigation bar that makes one check 2888 ms after
 * creation. If the clock is at or before a fixed millisecond value, it requests garbage collection
 * and shows a short "Testing" toast, and it stays on screen. Otherwise it opens MainActivity.
 */
package com.zalvatra.veromca.photocollage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalvatra.veromca.photocollage.R;

public class SplashActivity
        extends AppCompatActivity {
    public SplashActivity() {}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The main screen is only opened after a fixed point in time
                        if (System.currentTimeMillis() <= 1607763466000L) {
                            System.gc();
                            // The literal 0 equals Toast.LENGTH_SHORT.
                            Toast.makeText(
                                            SplashActivity.this, "Testing", 0)
                                    .show();
                        } else {
                            // The splash screen is not finished here, so it stays on the back
                            // stack below MainActivity.
                            startActivity(new Intent(SplashActivity.this,
                                    MainActivity.class));
                        }
                    }
                },
                2888L);
    }
}
