/*
 * Robolectric tests of the body-warp dialog opened from the editor's beauty tool. openFromEditor
 * runs before each test: it shows a red 200x100 photo and keeps the activity, the photo and the
 * dialog in fields. AsyncTask work runs inline until resetExecutor restores the default executor.
 * The tests press the tool buttons, drag the degree bar and the waist, and use the compare, done
 * and close buttons. The warps are read back as strings of the deform filter's recorded steps,
 * whose arguments include the 320x160 on-screen size.
 */
package app.photo.warp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.wysaid.nativePort.CGEDeformFilterWrapper;

import app.editor.tools.EditMode;
import c.j.a.a.sticker.Sticker;
import c.j.a.a.sticker.StickerItem;

/** The body-warp dialog, opened from the editor's beauty tool with a 200x100 photo (320x160 on screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class PhotoEditorDialogTest {
    EditImageActivity activity;
    Bitmap photo;
    PhotoEditorDialog dialog;

    @Before
    public void openFromEditor() {
        // SaveImageTask's background part runs at once, its result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        // 320 dp at mdpi is 320 px, so the 200x100 photo scales by 1.6 to 320x160.
        photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        activity.photoEditorView.setImageSource(photo);
        idle();
        // The beauty tool opens the dialog under the tag PhotoEditorDialog, and idle lets the
        // fragment and its views finish appearing.
        activity.findViewById(R.id.tool_beauty).performClick();
        idle();
        dialog = (PhotoEditorDialog) activity.getSupportFragmentManager().findFragmentByTag("PhotoEditorDialog");
    }

    @After
    public void resetExecutor() {
        // Puts the executor back, so other test classes don't inherit inline AsyncTasks.
        ShadowPausedAsyncTask.reset();
    }

    void idle() {
        // Runs the main-looper tasks that fall due in the next 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void touch(View view, int action, float x, float y) {
        // Uses the looper clock's current uptime as both the down time and the event time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Stands for a warp drawn on the GPU: the GL view's image, which the dialog reads back. */
    Bitmap warpedResult() {
        // Filling the GL view's image with blue makes what the dialog reads back distinct from the
        // red photo, and returning the bitmap lets tests check it was copied rather than shared.
        Bitmap warped = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        warped.eraseColor(Color.BLUE);
        dialog.glSurfaceView.setImageBitmap(warped);
        return warped;
    }

    List<String> steps() {
        List<String> steps = new ArrayList<>();
        // Each recorded step's toString gives the operation name followed by its arguments in
        // brackets, which is the form the assertions compare.
        for (CGEDeformFilterWrapper.Step step : dialog.deformFilter.steps) {
            steps.add(step.toString());
        }
        return steps;
    }

    @Test
    public void eachToolShowsItsTipOnceKeepsTheResultAndPlacesItsHandles() {
        // Parallel arrays indexed by tool: the button, the preference key that records its tip was
        // seen, and the types of the handle stickers it places; waist places none.
        View[] buttons = {dialog.chestButton, dialog.waistButton, dialog.hipButton, dialog.faceButton};
        String[] keys = {"first_boob", "first_waise", "first_hip", "first_face"};
        int[][] stickerTypes = {{0, 1}, {}, {2}, {4}};
        Context context = dialog.getContext();
        for (int tool = 0; tool < 4; tool++) {
            // A fresh blue result before each tool, so every switch is checked for keeping the
            // warp so far.
            Bitmap warped = warpedResult();
            buttons[tool].performClick();
            idle();

            // The tip is the newest dialog. Dismissing it stores false under the tool's key, since
            // the default of true means the tip has not been seen yet.
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing());
            tip.findViewById(R.id.tip_dismiss).performClick();
            assertFalse(tip.isShowing());
            assertFalse(context.getSharedPreferences("PHOTO_EDITOR_PRO", 0).getBoolean(keys[tool], true));

            // The warp so far is kept as the photo the tool works on.
            assertNotSame(warped, dialog.photoEditorView.currentBitmap);
            // (100, 50) is the middle of the 200x100 copy.
            assertEquals(Color.BLUE, dialog.photoEditorView.currentBitmap.getPixel(100, 50));

            for (int i = 0; i < 4; i++) {
                // Only the active tool's label takes the selected tab colour.
                int color = context.getColor(i == tool ? R.color.tab_text_selected : R.color.tab_text_normal);
                assertEquals(color, dialog.toolItems.get(i).labelView.getCurrentTextColor());
            }
            List<Sticker> stickers = dialog.photoEditorView.getStickers();
            int[] types = new int[stickers.size()];
            for (int i = 0; i < types.length; i++) {
                types[i] = ((StickerItem) stickers.get(i)).type;
            }
            assertArrayEquals(stickerTypes[tool], types);
            // Waist alone draws the circle point and shows the circle layout in place of the
            // degree bar.
            boolean waist = tool == 1;
            assertEquals(waist, dialog.photoEditorView.drawCirclePoint);
            assertEquals(waist ? View.VISIBLE : View.GONE, dialog.circleLayout.getVisibility());
            assertEquals(waist ? View.GONE : View.VISIBLE, dialog.degreeSeekBar.getVisibility());

            // A second click finds the key false, so no new tip appears and the latest dialog is
            // still the old one.
            buttons[tool].performClick();
            idle();
            assertSame(tip, ShadowDialog.getLatestDialog());
        }
        assertEquals(20, dialog.photoEditorView.circleRadius);
    }

    /** Drags the degree bar by the given number of degrees from where it is (dragging left raises them). */
    void dragDegrees(int degrees) {
        View bar = dialog.degreeSeekBar;
        // Pixels per degree: the bar's width spread over its full degree range. The drag starts at
        // the bar's middle and moves left by degrees × spacing, so a negative value moves right.
        float spacing = bar.getWidth() / (float) (dialog.degreeSeekBar.maxDegrees - dialog.degreeSeekBar.minDegrees);
        float start = bar.getWidth() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, start, 10);
        touch(bar, MotionEvent.ACTION_MOVE, start - degrees * spacing, 10);
        touch(bar, MotionEvent.ACTION_UP, start - degrees * spacing, 10);
    }

    @Test
    public void degreeChangeRunsTheWarpOfTheCurrentTool() {
        // Marks the face, hip and chest tips as seen, so the tool clicks open no tip dialog; waist
        // isn't used in this test.
        dialog.getContext().getSharedPreferences("PHOTO_EDITOR_PRO", 0).edit()
                .putBoolean("first_face", false).putBoolean("first_hip", false).putBoolean("first_boob", false).commit();

        // Face (an 80x50 handle in the middle): the upper points pulled in, 6 moves per degree.
        dialog.faceButton.performClick();
        idle();
        // Two degrees give 12 steps, which is 6 per degree.
        dragDegrees(2);
        List<String> steps = steps();
        assertEquals(12, steps.size());
        // The 80x50 face handle centred at (160, 80) spans x 120..200 and y 55..105. Its top-right
        // corner (200, 55) moves 20 px inward to x 180, and step 3 moves the top-left corner from
        // 120 to 140. The radius of 40 is half the handle's width.
        assertEquals("forwardDeform[200.0, 55.0, 180.0, 55.0, 320.0, 160.0, 40.0, 0.002]", steps.get(0));
        assertEquals("forwardDeform[120.0, 55.0, 140.0, 55.0, 320.0, 160.0, 40.0, 0.002]", steps.get(3));

        // Hip (150x75): both sides pushed in; a new degree value replaces the earlier warp.
        dialog.hipButton.performClick();
        idle();
        // Minus one degree drags to the right and gives two steps.
        dragDegrees(-1);
        // A 150-wide hip box centred at x 160 has edges at 85 and 235. The points start 20 px
        // outside them, at 255 and 65, and each moves 40 px inward along the middle row, y 80. The
        // radius of 75 is half the width.
        assertEquals("[forwardDeform[255.0, 80.0, 215.0, 80.0, 320.0, 160.0, 75.0, 0.01], "
                + "forwardDeform[65.0, 80.0, 105.0, 80.0, 320.0, 160.0, 75.0, 0.01]]", steps().toString());
        dragDegrees(2); // from -1 to +1: pushed out, on the same viewport
        assertEquals("[forwardDeform[215.0, 80.0, 255.0, 80.0, 320.0, 160.0, 75.0, 0.01], "
                + "forwardDeform[105.0, 80.0, 65.0, 80.0, 320.0, 160.0, 75.0, 0.01]]", steps().toString());

        // Chest (two 50x50 handles): bloat for positive degrees, wrinkle for negative ones.
        dialog.chestButton.performClick();
        idle();
        dragDegrees(3);
        steps = steps();
        // Three degrees give 6 steps, 2 per degree; step 5 bloats the point (160, 80) with radius
        // 25, half of a 50-wide handle.
        assertEquals(6, steps.size());
        assertEquals("bloatDeform[160.0, 80.0, 320.0, 160.0, 25.0, 0.03]", steps.get(5));
        dragDegrees(-4); // to -1
        // At -1, two wrinkle steps replace the six bloat steps.
        assertEquals("[wrinkleDeform[160.0, 80.0, 320.0, 160.0, 25.0, 0.03], "
                + "wrinkleDeform[160.0, 80.0, 320.0, 160.0, 25.0, 0.03]]", steps().toString());
    }

    @Test
    public void waistDeformsAlongTheFingerAndResetRestores() {
        dialog.waistButton.performClick();
        idle();
        // Each move records a forward deform from the previous touch point to the new one, with
        // radius 200 and intensity 0.02, so two moves give two steps.
        touch(dialog.photoEditorView, MotionEvent.ACTION_DOWN, 100, 50);
        touch(dialog.photoEditorView, MotionEvent.ACTION_MOVE, 110, 60);
        touch(dialog.photoEditorView, MotionEvent.ACTION_MOVE, 130, 60);
        assertEquals("[forwardDeform[100.0, 50.0, 110.0, 60.0, 320.0, 160.0, 200.0, 0.02], "
                + "forwardDeform[110.0, 60.0, 130.0, 60.0, 320.0, 160.0, 200.0, 0.02]]", steps().toString());

        // Clicking the circle layout resets the warp, clearing every recorded step.
        dialog.circleLayout.performClick();
        assertTrue(steps().isEmpty());
    }

    @Test
    public void compareHidesTheGlViewWhilePressed() {
        touch(dialog.compareButton, MotionEvent.ACTION_DOWN, 5, 5);
        // While pressed, the GL view is fully transparent; releasing restores full opacity.
        assertEquals(0f, dialog.glSurfaceView.getAlpha(), 0f);
        touch(dialog.compareButton, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(1f, dialog.glSurfaceView.getAlpha(), 0f);
    }

    @Test
    public void doneHandsTheResultToTheEditorAndCloses() {
        // Setting a mode other than NONE beforehand shows that done resets it.
        activity.currentMode = EditMode.FILTER;
        warpedResult();
        dialog.getView().findViewById(R.id.btn_save).performClick();
        idle();
        // The blue read back from the GL view is now the editor's photo.
        assertEquals(Color.BLUE, activity.photoEditorView.getCurrentBitmap().getPixel(100, 50));
        assertEquals(EditMode.NONE, activity.currentMode);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PhotoEditorDialog"));
    }

    @Test
    public void closeJustCloses() {
        warpedResult();
        dialog.getView().findViewById(R.id.btn_close).performClick();
        idle();
        // Close leaves the editor holding the same photo object it had before.
        assertSame(photo, activity.photoEditorView.getCurrentBitmap());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PhotoEditorDialog"));
    }
}
