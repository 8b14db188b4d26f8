package com.zalvatra.veromca.photocollage.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.listeners.OpenLinkClickListener;

import com.zalvatra.veromca.photocollage.R;

/**
 * Settings screen opened from the main screen's popup menu; its privacy policy row opens the
 * policy link.
 */
public class SettingsActivity extends AppCompatActivity {
    public SettingsActivity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before findViewById, or the privacy policy button is not
        // found.
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings_title);

        // The listener is given this activity, which opens the policy link.
        findViewById(R.id.btn_privacy_policy).setOnClickListener(new OpenLinkClickListener(this));
    }
}
