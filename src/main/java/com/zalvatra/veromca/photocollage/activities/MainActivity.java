/*
 * Main screen: four views share one permission-request click listener, and an OK result for
 * request code 1 opens EditImageActivity with the photos held by the activity's PhotoSelector. The
 * selector is created in onCreate and recreated if it is null when a result arrives. The result
 * path also posts a handler runnable before the editor is started. Leaving by the back key takes
 * two presses within two seconds.
 */
package com.zalvatra.veromca.photocollage.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.editor.listeners.MainDelayedRunnable;
import app.editor.listeners.PermissionRequestClickListener;
import app.editor.core.ui.listeners.PopupMenuItemClickListener;
import utils.AppUtils;
import app.editor.core.ui.data.images.picker.PhotoSelector;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.base.BaseActivity;

public class MainActivity extends BaseActivity {
    public PhotoSelector photoSelector;
    /**
     * Set by a first back press and cleared by a runnable two seconds later; a second press while
     * it is set moves the task back.
     */
    public boolean backPressedOnce;
    /**
     * A single listener instance serves all four views that onCreate wires to it.
     */
    public View.OnClickListener clickListener = new PermissionRequestClickListener(this);
    public DelayedAction delayedAction = new DelayedAction();

    /**
     * Runs after the editor has been opened: the next pick starts from an empty selection, while
     * the list already handed to the editor stays as it was.
     */
    public class DelayedAction {
        public void perform() {
            photoSelector = new PhotoSelector(MainActivity.this);
        }
    }

    public MainActivity() {
        backPressedOnce = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result goes to the superclass, while an OK result with any request code other
        // than 1 is dropped without action.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (1 == requestCode) {
            // Ensures the extra below is read from a selector object rather than from a null
            // field.
            if (null == photoSelector) {
                photoSelector = new PhotoSelector(this);
            }

            // The posted runnable runs only after this method returns, so the selected photos are
            // read and the editor is started first.
            new Handler().post(new MainDelayedRunnable(this));

            Intent intent = new Intent(getApplicationContext(), EditImageActivity.class);
            intent.putExtra("SELECTED_PHOTOS", photoSelector.selectedPhotos);
            startActivity(intent);
        }
    }

    /**
     * Example: a press at time t shows the tip, a press at t+1s sends the task back, and a press
     * at t+3s starts a new two-press cycle.
     */
    public void onBackPressed() {
        if (backPressedOnce) {
            moveTaskToBack(true);
            return;
        }

        backPressedOnce = true;
        Toast.makeText(this, R.string.tip_press_back, Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                backPressedOnce = false;
            }
        }, 2000L);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place when the window and views
        // are created.
        setTheme(R.style.Theme_Main);
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        hideTitleAndFullscreen();

        getWindow().setNavigationBarColor(Color.parseColor("#424160"));
        setContentView(R.layout.activity_main);

        findViewById(R.id.action_view_sgrid).setOnClickListener(clickListener);
        findViewById(R.id.action_view_lgrid).setOnClickListener(clickListener);
        findViewById(R.id.action_view_cgrid).setOnClickListener(clickListener);
        findViewById(R.id.action_view_vgrid).setOnClickListener(clickListener);
        photoSelector = new PhotoSelector(this);

        // Premium users never see the reward-photos view.
        if (AppUtils.isPremium(getApplicationContext())) {
            findViewById(R.id.view_reward_photos).setVisibility(View.GONE);
        }

        findViewById(R.id.action_edit_intro).setOnClickListener(this::showPopupMenu);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Builds a new popup anchored to the tapped view on each call, and PopupMenuItemClickListener
     * handles the item clicks.
     */
    public void showPopupMenu(View anchor){

        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenuInflater().inflate(R.menu.popup_menu,popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));
        popup.show();
    }
}
