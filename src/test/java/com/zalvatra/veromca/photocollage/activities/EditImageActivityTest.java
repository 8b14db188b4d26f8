/*
 * Robolectric tests that open EditImageActivity on a real intent naming one cached 200×400 blue
 * PNG, then drive its tool panels, bars, dialogs, save and back handling, checking the photo
 * view's bitmap, size and panel offsets after each step. Setup only creates the activity, so each
 * test calls ready() to start, resume and show it first. Every click goes through click(), which
 * drains both the paused AsyncTask executor and the main looper, so background work and the UI
 * updates it posts finish before the asserts. The controller and activity fields are shared by all
 * helpers, and turnTheScreen replaces the activity after a recreate.
 */
package com.zalvatra.veromca.photocollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.effects.MosaicDialogFragment;
import app.editor.background.BackgroundDialog;
import app.editor.listeners.TextEditorCallback;
import app.editor.tools.EditMode;
import app.photo.crop.CropDialogFragment;
import app.photo.warp.PhotoEditorDialog;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditImageActivityTest {
    /**
     * Holds every AsyncTask submitted after setup until runAll is called, so the tests decide when
     * loading and bitmap processing finish, and a dialog can be caught while its task is still
     * pending.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private ActivityController<EditImageActivity> controller;
    private EditImageActivity activity;

    @Before
    public void openEditorOnATallBluePhoto() throws Exception {
        // Installed before the activity is created, so any AsyncTask it starts during create lands
        // in this queue rather than running at once.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The photo's 200×400 size and blue fill are what later asserts rely on: width 200, the
        // 1:2 shape and blue pixels away from drawn content.
        Bitmap photo = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(file.getPath())));
        // Only create() runs here, which lets the first test see the loading view before ready()
        // starts the activity.
        controller = Robolectric.buildActivity(EditImageActivity.class, intent).create();
        activity = controller.get();
    }

    /**
     * Each round runs the queued background tasks and then advances the main clock by one second,
     * which also finishes delayed posts and animations. Three rounds let work that passes between
     * the two sides a few times settle; a longer chain would still be queued.
     */
    private void run() {
        for (int i = 0; i < 3; i++) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private void ready() {
        controller.start().resume().visible();
        run();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        run();
    }

    /**
     * Uses downTime 0 and metaState 0, and dispatches straight to the view, so only that view's
     * touch handling is exercised.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** The photo view keeps the tall photo's 1:2 shape. */
    private void assertPhotoShape() {
        // Allows 2 px for rounding: a view 180 wide must be 358 to 362 tall.
        assertEquals(2f * activity.photoEditorView.getWidth(), activity.photoEditorView.getHeight(), 2f);
    }

    /**
     * A closed panel sits shifted down by its own height while the tools bar is at 0. An open
     * panel sits at 0 and pushes the tools bar down by the bar's height. The tolerance is half a
     * pixel.
     */
    private void assertPanel(View panel, boolean up) {
        assertEquals(up ? 0f : panel.getHeight(), panel.getTranslationY(), 0.5f);
        assertEquals(up ? activity.toolsLayout.getHeight() : 0f, activity.toolsLayout.getTranslationY(), 0.5f);
    }

    @Test
    public void opensThePhotoFittedToTheSpaceWithLoadingShownMeanwhile() {
        // Before ready() the decode is still queued, so loading is shown.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        ready();
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // A width of 200 means the current bitmap is the photo at its file size and has not been
        // scaled to the view.
        assertEquals(200, activity.photoEditorView.getCurrentBitmap().getWidth());
        assertEquals(View.VISIBLE, activity.photoEditorView.getVisibility());
        // A tall photo fills the height of its space, with the width that keeps its shape.
        assertEquals(activity.wrapPhotoLayout.getHeight(), activity.photoEditorView.getHeight());
        assertEquals(activity.photoEditorView.getHeight() / 2, activity.photoEditorView.getWidth(), 1);
        // A negative height from the keyboard observer is read as the notch: -24 yields a notch
        // height of 24.
        activity.keyboardHeightProvider.observer.onKeyboardHeightChanged(-24);
        assertEquals(24, utils.AppUtils.getHeightOfNotch(activity));
    }

    @Test
    public void eachToolOpensItsPanelAndClosingBringsTheToolsBarBack() {
        ready();
        // Each row holds a tool button, the panel it opens and that panel's close button.
        int[][] tools = {{R.id.tool_adjust, R.id.adjust_layout, R.id.btn_close_adjust},
                {R.id.tool_filter, R.id.filter_layout, R.id.btn_close_filter},
                {R.id.tool_overlay, R.id.overlay_layout, R.id.btn_close_overlay},
                {R.id.tool_brush, R.id.brush_layout, R.id.btn_close_brush},
                {R.id.tool_sticker, R.id.sticker_layout, R.id.btn_close_sticker}};
        for (int[] tool : tools) {
            View panel = activity.findViewById(tool[1]);
            assertPanel(panel, false);
            click(tool[0]);
            assertPanel(panel, true);
            click(tool[2]);
            assertPanel(panel, false);
            // Closing any panel also returns the mode to NONE, which keeps the next tool's click
            // from being taken as a mode switch.
            assertEquals(EditMode.NONE, activity.currentMode);
        }
    }

    @Test
    public void adjustBarSetsTheChosenAdjustmentWithinItsRange() {
        ready();
        click(R.id.tool_adjust);
        // Opening Adjust applies the adapter's default config to the GL view before anything is
        // chosen.
        assertEquals(activity.adjustAdapter.defaultConfig, activity.photoEditorView.getGLSurfaceView().getFilterConfig());
        // Item 1 is the adjustment whose intensity is read back at index 1 below.
        activity.adjustRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, activity.adjustAdapter.selectedPosition);
        // Each pair is a bar progress and the expected intensity. The ends map to 0.1 and 3, while
        // 25 gives 0.55 and 75 gives 2, so the two halves of the bar map onto different spans.
        float[][] progressToContrast = {{75, 2f}, {25, 0.55f}, {0, 0.1f}, {100, 3f}};
        for (float[] pair : progressToContrast) {
            activity.adjustSeekBar.setProgress((int) pair[0]);
            assertEquals(pair[1], activity.photoEditorView.getGLSurfaceView().getFilterIntensityForIndex(1), 1e-4f);
        }
    }

    /**
     * Native graphics rasterise the drawing, so getPixel reads real stroke colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void brushTabsSwitchModesAndDoneDrawsTheStrokesIntoThePhoto() {
        ready();
        click(R.id.tool_brush);
        BrushDrawingView brush = activity.brushController.brushView;
        assertTrue(brush.brushDrawMode);
        click(R.id.tab_blur);
        assertEquals(BrushDrawingView.DRAW_MODE_BLUR, brush.brushType);
        click(R.id.tab_magic_brush);
        assertEquals(BrushDrawingView.DRAW_MODE_MAGIC, brush.brushType);
        assertEquals(View.VISIBLE, activity.magicBrushRecyclerView.getVisibility());
        // Switching to magic or eraser must not change the photo view's 1:2 shape.
        assertPhotoShape();
        click(R.id.tab_eraser_layout);
        assertEquals(BrushDrawingView.DRAW_MODE_ERASER, brush.brushType);
        assertEquals(View.VISIBLE, activity.eraserSizeSeekBar.getVisibility());
        assertPhotoShape();
        click(R.id.tab_paint);
        assertEquals(BrushDrawingView.DRAW_MODE_PAINT, brush.brushType);
        // Red paint at size 40 makes the stroke wide enough to cover the pixel checked in the
        // middle of its row.
        activity.onColorSelected("#FF0000");
        activity.brushSizeSeekBar.setProgress(40);
        float y = brush.getHeight() / 2f;
        // One horizontal stroke across the view's middle row, from 10 px in on the left to 10 px
        // in on the right.
        touch(brush, MotionEvent.ACTION_DOWN, 10, y);
        touch(brush, MotionEvent.ACTION_MOVE, brush.getWidth() - 10, y);
        touch(brush, MotionEvent.ACTION_UP, brush.getWidth() - 10, y);
        // Undo removes the only path and redo brings it back, so exactly one path is baked on
        // Done.
        click(R.id.btn_undo);
        assertTrue(brush.drawnPaths.isEmpty());
        click(R.id.btn_redo);
        assertEquals(1, brush.drawnPaths.size());

        // Recorded before Done because the baked bitmap takes the brush view's width rather than
        // the photo's 200 px.
        int width = brush.getWidth();
        click(R.id.btn_done_brush);
        Bitmap photo = activity.photoEditorView.getCurrentBitmap();
        assertEquals(width, photo.getWidth());
        assertEquals(2f * photo.getWidth(), photo.getHeight(), 2f);
        // The middle of the stroke's row is red, and row 5, far from the stroke, keeps the photo's
        // blue.
        assertEquals(Color.RED, photo.getPixel(photo.getWidth() / 2, (int) y));
        assertEquals(Color.BLUE, photo.getPixel(photo.getWidth() / 2, 5));
        // Done leaves draw mode and clears the paths, so the strokes now in the bitmap are not
        // drawn a second time on top.
        assertFalse(brush.brushDrawMode);
        assertTrue(brush.drawnPaths.isEmpty());
        assertPanel(activity.brushLayout, false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filterAndOverlayBarsSetTheStrengthOfWhatThePanelShows() {
        ready();
        click(R.id.tool_filter);
        RecyclerView filters = activity.filterRecyclerView;
        // Sepia turns blue into (18, 16, 12); the strength moves each pixel that far from blue.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Worked case for 40: blue (0, 0, 255) moves 40% toward (18, 16, 12), giving 7.2, 6.4 and
        // 255 − 97.2 = 157.8, which round to (7, 6, 158).
        int[][] strengthToColor = {{100, Color.rgb(18, 16, 12)}, {0, Color.BLUE}, {40, Color.rgb(7, 6, 158)}};
        for (int[] pair : strengthToColor) {
            // The order 100, 0, 40 shows that each progress sets the strength outright rather than
            // adding to the last one.
            activity.filterIntensitySeekBar.setProgress(pair[0]);
            assertEquals(pair[1], activity.photoEditorView.getGLSurfaceView().getImageBitmap().getPixel(5, 5));
        }
        assertEquals(0.4f, activity.photoEditorView.getGLSurfaceView().getFilterIntensity(), 1e-4f);
        click(R.id.btn_done_filter);
        // Done bakes the 40% blend into the current bitmap and resets the GL strength to 1, so the
        // filter is not applied again over the baked result.
        assertEquals(Color.rgb(7, 6, 158), activity.photoEditorView.getCurrentBitmap().getPixel(5, 5));
        assertEquals(1f, activity.photoEditorView.getGLSurfaceView().getFilterIntensity(), 1e-4f);
        assertPanel(activity.filterLayout, false);

        click(R.id.tool_overlay);
        // The overlay bar drives the same GL strength: progress 30 gives 0.3.
        activity.overlayIntensitySeekBar.setProgress(30);
        assertEquals(0.3f, activity.photoEditorView.getGLSurfaceView().getFilterIntensity(), 1e-4f);
    }

    @Test
    public void stickerPickerAddsAStickerWhoseAlphaTheBarSetsAndTextOpensTheEditor() {
        ready();
        click(R.id.tool_sticker);
        click(R.id.btn_add_sticker);
        // Adding a sticker hides the tools bar and slides the picker fully up.
        assertEquals(View.GONE, activity.toolsLayout.getVisibility());
        assertEquals(0f, activity.stickerPickerLayout.getTranslationY(), 0.5f);
        // The pager's first page holds a RecyclerView. Picking its item 0 adds one sticker and
        // closes the picker.
        RecyclerView page = activity.stickerViewPager.getChildAt(0).findViewById(R.id.recyclerView);
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        run();
        assertEquals(View.GONE, activity.stickerPickerLayout.getVisibility());
        assertEquals(1, activity.photoEditorView.getStickers().size());
        View editor = activity.photoEditorView;
        // A tap on the centre, where the new sticker sits, selects it, and this is what shows the
        // alpha bar.
        touch(editor, MotionEvent.ACTION_DOWN, editor.getWidth() / 2f, editor.getHeight() / 2f);
        touch(editor, MotionEvent.ACTION_UP, editor.getWidth() / 2f, editor.getHeight() / 2f);
        assertEquals(View.VISIBLE, activity.stickerAlphaSeekBar.getVisibility());
        activity.stickerAlphaSeekBar.setProgress(100);
        assertEquals(100, activity.photoEditorView.getStickers().get(0).getAlpha());
        // The width is taken while the sticker panel is open. After Done the photo view is wider,
        // and the sticker must move with it.
        int placedWidth = editor.getWidth();
        click(R.id.btn_done_sticker);
        assertPanel(activity.stickerLayout, false);
        // The photo view has grown; the sticker stays in its middle.
        assertTrue(editor.getWidth() > placedWidth);
        PointF center = new PointF();
        activity.photoEditorView.getStickers().get(0).mapCenter(center, new float[2], new float[2]);
        assertEquals(0.5f, center.x / editor.getWidth(), 0.01f);
        assertEquals(0.5f, center.y / editor.getHeight(), 0.01f);

        // The text tool switches the mode to TEXT and shows the text editor dialog with a
        // TextEditorCallback as its listener.
        click(R.id.tool_text);
        assertEquals(EditMode.TEXT, activity.currentMode);
        assertTrue(activity.textEditorDialogFragment.isAdded());
        assertTrue(activity.textEditorDialogFragment.textEditorListener instanceof TextEditorCallback);
    }

    /** While its task runs, a dialog takes no touch and stays open on Back. */
    static void pressBackWhileBusy(DialogFragment dialog) {
        // The window must carry FLAG_NOT_TOUCHABLE while the task runs.
        assertTrue((dialog.getDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        dialog.getDialog().onBackPressed();
        // Idling lets any dismissal posted by Back run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
    }

    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T dialog(int tool, String tag) {
        click(tool);
        // The tag is the one the activity uses when it shows that dialog, so a null result means
        // the dialog was not added.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void eachDialogGetsThePhotoAndItsResultReplacesIt() {
        ready();
        Bitmap photo = activity.photoEditorView.getCurrentBitmap();
        CropDialogFragment crop = dialog(R.id.tool_crop, "CropDialogFragment");
        // The crop dialog receives the current bitmap object itself.
        assertSame(photo, crop.image);
        crop.getView().findViewById(R.id.button_rotate).performClick();
        // Rotate then apply: the 200×400 photo comes back 400×200. The apply task stays paused
        // until run(), so the dialog is still busy for the Back check.
        crop.getView().findViewById(R.id.result_image).performClick();
        pressBackWhileBusy(crop);
        run();
        photo = activity.photoEditorView.getCurrentBitmap();
        assertEquals(400, photo.getWidth());
        assertEquals(200, photo.getHeight());

        MosaicDialogFragment mosaic = dialog(R.id.tool_mosaic, "MosaicDialogFragment");
        // Cancelling the mosaic dialog must leave the current photo unrecycled, because the editor
        // still shows it.
        mosaic.getView().findViewById(R.id.dialogCancelBtn).performClick();
        run();
        assertFalse(photo.isRecycled());
        mosaic = dialog(R.id.tool_mosaic, "MosaicDialogFragment");
        mosaic.getView().findViewById(R.id.dialogDoneBtn).performClick();
        pressBackWhileBusy(mosaic);
        run();
        // Done swaps in a new bitmap that keeps the rotated 400 width.
        assertNotSame(photo, activity.photoEditorView.getCurrentBitmap());
        assertEquals(400, activity.photoEditorView.getCurrentBitmap().getWidth());

        BackgroundDialog background = dialog(R.id.tool_background, "BackgroundDialog");
        // Closing the background dialog without a result still resets the mode to NONE.
        background.getView().findViewById(R.id.imageClose).performClick();
        run();
        assertEquals(EditMode.NONE, activity.currentMode);
        photo = activity.photoEditorView.getCurrentBitmap();
        background = dialog(R.id.tool_background, "BackgroundDialog");
        // The dialog gets the current photo object and a blurred copy prepared beforehand.
        assertSame(photo, background.photoBitmap);
        assertNotNull(background.blurBitmap);
        // A colour chosen after Blur is not covered by the blur.
        background.tabBackgrounds.performClick();
        run();
        // Item 0 shows the blur preview, and item 17, a colour, hides it. Item 17 is scrolled into
        // view and laid out first, because only bound items have a view holder.
        background.patternList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, background.blurPreview.getVisibility());
        background.patternList.scrollToPosition(17);
        run();
        background.patternList.findViewHolderForAdapterPosition(17).itemView.performClick();
        assertEquals(View.GONE, background.blurPreview.getVisibility());
        int frame = background.previewFrame.getWidth();
        background.getView().findViewById(R.id.imageDone).performClick();
        pressBackWhileBusy(background);
        run();
        // The result is as wide as the dialog's preview frame, not the photo.
        assertEquals(frame, activity.photoEditorView.getCurrentBitmap().getWidth());
        assertEquals(EditMode.NONE, activity.currentMode);
        assertEquals(0f, activity.toolsLayout.getTranslationY(), 0.5f);

        photo = activity.photoEditorView.getCurrentBitmap();
        PhotoEditorDialog beauty = dialog(R.id.tool_beauty, "PhotoEditorDialog");
        assertTrue(beauty.isAdded());
        assertSame(photo, beauty.sourceBitmap);
    }

    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T turnTheScreen(String tag) {
        // Recreating destroys the old activity, so the field is reassigned. The dialog comes back
        // from the fragment manager under the same tag.
        controller.recreate();
        activity = controller.get();
        run();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aDialogOpenWhenTheScreenTurnsKeepsItsPhotoAndGivesItsResultToTheNewScreen() {
        ready();
        Bitmap photo = activity.photoEditorView.getCurrentBitmap();
        dialog(R.id.tool_background, "BackgroundDialog");
        BackgroundDialog background = turnTheScreen("BackgroundDialog");
        // After the restart, the restored dialog still shows the same photo object, and its blur
        // bitmap has not been recycled.
        assertSame(photo, ((BitmapDrawable) background.colorPreview.getDrawable()).getBitmap());
        assertFalse(((BitmapDrawable) background.blurPreview.getDrawable()).getBitmap().isRecycled());
        background.getView().findViewById(R.id.imageDone).performClick();
        run();
        assertEquals(background.previewFrame.getWidth(), activity.photoEditorView.getCurrentBitmap().getWidth());

        dialog(R.id.tool_crop, "CropDialogFragment");
        CropDialogFragment crop = turnTheScreen("CropDialogFragment");
        crop.getView().findViewById(R.id.button_rotate).performClick();
        crop.getView().findViewById(R.id.result_image).performClick();
        run();
        // The rotated result's width equals the height of the image the restored crop dialog
        // holds, so the result reached the new activity.
        assertEquals(crop.image.getHeight(), activity.photoEditorView.getCurrentBitmap().getWidth());

        dialog(R.id.tool_mosaic, "MosaicDialogFragment");
        MosaicDialogFragment mosaic = turnTheScreen("MosaicDialogFragment");
        photo = activity.photoEditorView.getCurrentBitmap();
        mosaic.getView().findViewById(R.id.dialogDoneBtn).performClick();
        run();
        assertNotSame(photo, activity.photoEditorView.getCurrentBitmap());
    }

    @Test
    public void compareHidesTheFilteredViewWhilePressed() {
        ready();
        touch(activity.compareButton, MotionEvent.ACTION_DOWN, 5, 5);
        // While compare is held, the GL view is fully transparent so the unfiltered photo shows.
        // Release brings the alpha back to 1.
        assertEquals(0f, activity.photoEditorView.getGLSurfaceView().getAlpha(), 0f);
        touch(activity.compareButton, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(1f, activity.photoEditorView.getGLSurfaceView().getAlpha(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesThePhotoWithItsStickersToPicturesAndOpensThankYou() throws Exception {
        ready();
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Adds a 40×40 red sticker; the save must draw it into the photo.
        activity.onImageSelected(red);
        click(R.id.btn_save);
        // Exactly one file must appear in Pictures/PhotoCollage.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoCollage").listFiles();
        assertEquals(1, saved.length);
        // The saved path is also passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        Bitmap read = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The file keeps the photo's width of 200, not the view's width. Its centre pixel (100,
        // 200) is under the sticker and must be red, and the corner must stay blue.
        assertEquals(200, read.getWidth());
        int middle = read.getPixel(100, 200);
        int corner = read.getPixel(5, 5);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 60);
        // Saving then starts ThankActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backClosesTheOpenPanelElseAsksBeforeLeaving() {
        ready();
        click(R.id.tool_adjust);
        // With a panel open, Back only closes that panel and resets the mode.
        click(R.id.btn_back);
        assertEquals(EditMode.NONE, activity.currentMode);
        assertPanel(activity.adjustLayout, false);

        // With no panel open, Back asks first. The negative button closes the dialog and the
        // activity stays.
        click(R.id.btn_back);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        // The positive button in the second dialog finishes the activity.
        click(R.id.btn_back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run();
        assertTrue(activity.isFinishing());
    }
}
