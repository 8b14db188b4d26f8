/*
 * Full-screen activity that hosts the photo picker fragment. onCreate reads picker options from
 * the launching intent and copies them under the fragment's own argument keys. It adds the
 * fragment only if the fragment manager does not already hold one under the tag "tag", as it does
 * after the activity is recreated. The toolbar's up button goes back the same way as the back key.
 */
package com.zalvatra.veromca.photocollage.features.picker;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.collage.editor.core.features.picker.fragment.PhotoPickerFragment;
import app.collage.editor.core.features.picker.listener.PickerOptionListener;

import com.zalvatra.veromca.photocollage.R;

import java.util.ArrayList;

public class PhotoPickerActivity extends AppCompatActivity {

    public PhotoPickerFragment pickerFragment;

    public int maxCount = 9;
    public ArrayList<String> originalPhotos = null;
    public boolean fromMainActivity;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why these
        // calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewAbility = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        fromMainActivity = getIntent().getBooleanExtra("MAIN_ACTIVITY", false);
        setContentView(2131558401);

        Toolbar toolbar = findViewById(2131362389);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(2131820666));

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setElevation(25f);

        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        int col = getIntent().getIntExtra("column", 3);
        originalPhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");
        String tag = "tag";
        // Reusing the tagged fragment keeps a restored picker instead of stacking a second one.
        pickerFragment = (PhotoPickerFragment) this.getSupportFragmentManager().findFragmentByTag(tag);
        if (pickerFragment == null) {
            Bundle args = new Bundle();
            args.putBoolean("camera", showCamera);
            args.putBoolean("gif", showGif);
            args.putBoolean("PREVIEW_ENABLED", previewAbility);
            args.putInt("column", col);
            args.putInt("count", maxCount);
            args.putStringArrayList("origin", originalPhotos);
            PhotoPickerFragment fragment = new PhotoPickerFragment();
            fragment.setArguments(args);
            pickerFragment = fragment;
            this.getSupportFragmentManager().beginTransaction().replace(R.id.container, pickerFragment, tag).commit();
            // Runs the transaction now, so the fragment is attached before its photoAdapter is
            // read below; without this the commit would still be pending.
            getSupportFragmentManager().executePendingTransactions();
        }
        // An anonymous class with no members compiles only if PickerOptionListener has no abstract
        // methods, so every callback keeps its default body.
        pickerFragment.photoAdapter.pickerOptionListener = new PickerOptionListener() {
        };

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the activity shows no menu entries of its own.
        return true;
    }
}
