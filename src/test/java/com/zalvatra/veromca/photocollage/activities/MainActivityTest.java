/*
 * Robolectric tests of MainActivity's start views, its storage-permission flow through Dexter, the
 * double-back rule, the settings menu link, the premium reward view and onActivityResult. Each
 * start click with storage denied goes through clickAndAnswer, which denies both permissions and
 * clicks. It then calls answerDexter, which builds the DexterActivity that was started, feeds it a
 * grant or denial and returns what MainActivity launched next. The purchase flags in AppUtils
 * outlive a test, so tearDown resets them.
 */
package com.zalvatra.veromca.photocollage.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;
import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.features.picker.PhotoPickerActivity;
import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.editor.core.ui.data.images.picker.PhotoSelector;
import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both permissions are requested together in this order, and every answer array must match it.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The purchase flags are static, so a premium setting would otherwise leak into later
        // tests.
        AppUtils.setPurchasesForTest(false, false);
    }

    /** Clicks a start view while storage is not granted; the user then answers Dexter. */
    private Intent clickAndAnswer(int viewId, boolean grant) {
        // Denying first forces the click through Dexter rather than straight to a picker.
        shadowOf(app).denyPermissions(STORAGE);
        main.findViewById(viewId).performClick();
        return answerDexter(grant);
    }

    /**
     * Builds the activity Dexter started, lets it ask the system and answers for the user; returns
     * what MainActivity started next (null when nothing).
     */
    private Intent answerDexter(boolean grant) {
        Intent started = shadowOf(app).getNextStartedActivity();
        // The first activity started after the click must be Dexter's own.
        assertEquals(DexterActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DexterActivity> controller =
                Robolectric.buildActivity(DexterActivity.class, started).setup();
        DexterActivity asking = controller.get();
        // It asks the system, which shows its own permission dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // The system request shows up as an intent with this action. Consuming it here leaves
        // MainActivity's own launch as the next one to read.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(app).getNextStartedActivity().getAction());
        if (grant) {
            // Granting before the callback means any permission check made after it sees storage
            // as granted.
            shadowOf(app).grantPermissions(STORAGE);
        }
        int answer = grant ? PERMISSION_GRANTED : PERMISSION_DENIED;
        asking.onRequestPermissionsResult(request.requestCode, STORAGE, new int[] {answer, answer});
        // Idling runs the Dexter callbacks posted to the main thread, which is where MainActivity
        // starts a picker or shows a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asking.isFinishing());
        // Destroying Dexter's activity frees Dexter for the next request in the same test.
        controller.pause().stop().destroy();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void collageViewsOpenMultiPickerOnceStorageIsGranted() {
        // Both collage views open PickImageActivity with a minimum of 2 and a maximum of 9 images.
        for (int id : new int[] {R.id.action_view_sgrid, R.id.action_view_lgrid}) {
            Intent picker = clickAndAnswer(id, true);
            assertEquals(PickImageActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(2, picker.getIntExtra("KEY_LIMIT_MIN_IMAGE", 0));
            assertEquals(9, picker.getIntExtra("KEY_LIMIT_MAX_IMAGE", 0));
        }
    }

    @Test
    public void photoViewsOpenSinglePhotoPickerOnceStorageIsGranted() {
        // Both single-photo views open PhotoPickerActivity limited to one photo.
        for (int id : new int[] {R.id.action_view_cgrid, R.id.action_view_vgrid}) {
            Intent picker = clickAndAnswer(id, true);
            assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(1, picker.getIntExtra("MAX_COUNT", 0));
        }
    }

    @Test
    public void denialOpensNoPickerAndOnlyPermanentDenialOffersSettings() {
        // Refused once, the system may ask again: no picker, no dialog.
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        assertNull(clickAndAnswer(R.id.action_view_sgrid, false));
        assertNull(ShadowDialog.getLatestDialog());
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }

        // Refused for good (collage flow): the dialog's negative button just cancels it.
        assertNull(clickAndAnswer(R.id.action_view_lgrid, false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        boolean[] cancelled = {false};
        // Installed after the dialog shows so that the negative button's cancel is observed.
        dialog.setOnCancelListener(d -> cancelled[0] = true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Refused for good (photo flow): the positive button opens this app's details page.
        assertNull(clickAndAnswer(R.id.action_view_cgrid, false));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The settings page is started for a result from MainActivity itself.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
    }

    @Test
    public void clickWhileDexterIsAskingShowsErrorToast() {
        // Each row clicks a second start view while the first request is still with Dexter. The
        // two rows cover both click orders across the collage and photo flows.
        int[][] orders = {{R.id.action_view_sgrid, R.id.action_view_cgrid},
                {R.id.action_view_vgrid, R.id.action_view_lgrid}};
        for (int[] order : orders) {
            shadowOf(app).denyPermissions(STORAGE);
            main.findViewById(order[0]).performClick();
            int toasts = ShadowToast.shownToastCount();
            main.findViewById(order[1]).performClick();
            // Counts only the toasts raised by the second click: exactly one.
            int shown = ShadowToast.shownToastCount() - toasts;
            // The first request goes on undisturbed (answered first, so Dexter is left idle).
            assertNotNull(answerDexter(true));
            assertEquals(1, shown);
            assertEquals("Error occurred! ", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void secondBackWithinTwoSecondsMovesTaskBack() {
        String tip = main.getString(R.string.tip_press_back);
        // The first Back shows the tip.
        main.onBackPressed();
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        // At exactly 2000 ms, the second press counts as a new first press: another toast and no
        // move. A third press 1999 ms later falls inside the window, so it moves the task back
        // with no toast and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(shadowOf(main).isTaskMovedToBack());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void menuOpensSettingsWhoseLinkOpensInAViewer() {
        // Opens the popup menu, from which the settings item starts SettingsActivity.
        main.findViewById(R.id.action_edit_intro).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        popup.getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        View link = settings.findViewById(R.id.btn_privacy_policy);
        link.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(settings.getString(R.string.privacy_policy_url), view.getDataString());

        // No app can open the link: the click does nothing.
        shadowOf(app).checkActivities(true);
        link.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rewardViewShowsUnlessPremium() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_reward_photos).getVisibility());
        // With the first purchase flag on, a newly built activity hides the reward view.
        AppUtils.setPurchasesForTest(true, false);
        MainActivity paid = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, paid.findViewById(R.id.view_reward_photos).getVisibility());
    }

    @Test
    public void resultCodeOneOpensEditorWithSelectionOthersDropped() {
        // Request codes 1001 and 233, and code 1 with RESULT_CANCELED, start nothing. Only code 1
        // with RESULT_OK opens the editor.
        main.onActivityResult(1001, Activity.RESULT_OK, null);
        main.onActivityResult(233, Activity.RESULT_OK, null);
        main.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        PhotoSelector selector = main.photoSelector;
        // The path added to the current selector's list is what the editor intent must carry.
        selector.selectedPhotos.add("/sdcard/Pictures/a.jpg");
        main.onActivityResult(1, Activity.RESULT_OK, null);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(selector.selectedPhotos, editor.getStringArrayListExtra("SELECTED_PHOTOS"));

        // MainDelayedRunnable runs delayedAction: the next pick starts empty, the handed list stays.
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, a new selector with an empty list replaces the old one, while the intent
        // still holds the one path.
        assertNotSame(selector, main.photoSelector);
        assertTrue(main.photoSelector.selectedPhotos.isEmpty());
        assertEquals(new ArrayList<>(Collections.singletonList("/sdcard/Pictures/a.jpg")),
                editor.getStringArrayListExtra("SELECTED_PHOTOS"));
    }
}
