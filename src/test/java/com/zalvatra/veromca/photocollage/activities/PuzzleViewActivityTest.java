/*
 * Robolectric tests, run with native graphics, drive PuzzleViewActivity end to end. build writes n
 * solid-colour PNGs to a temporary folder and creates the activity with their paths, and open
 * waits until the puzzle view holds one piece per photo. The helpers tap pieces, click list rows
 * and buttons, and read pixels of a rendered collage by piece area. Each test then works one panel
 * (layout, background, sticker, text, adjust, filter) or the save and back flows. It checks
 * collage colours, view visibility and the fields the activity keeps. Field a always holds the
 * activity from the latest build call, and every helper reads it.
 */
package com.zalvatra.veromca.photocollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.editor.tools.EditMode;
import app.gallery.dialog.ImagePickerDialog;
import app.puzzle.style.TextEditorDialogFragment;

import c.j.a.a.sticker.TextSticker;

import com.squareup.picasso.PicassoProvider;
import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.features.puzzle.PuzzleLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleViewActivityTest {
    /**
     * Photo i is painted COLORS[i], so a piece's centre pixel shows which photo landed in that
     * area; the nine entries cover the largest photo count the tests open.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            Color.BLACK, 0xFFFF8000, 0xFF8000FF};

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so photos from one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Reassigned by every build call, so in a loop over photo counts it always points at the
     * newest activity.
     */
    PuzzleViewActivity a;

    /** The activity as the collage picker opens it, with n portrait photos in COLORS. */
    ActivityController<PuzzleViewActivity> build(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // A 30 x 60 portrait bitmap: it is taller than wide, which the first test relies on
            // when it compares the loaded height with pieceSize.
            Bitmap photo = Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            File file = File.createTempFile("photo", ".png", folder.getRoot());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so a decoded photo keeps its exact colour apart from any
                // scaling done later.
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        // Registers Picasso's content provider under this app's authority before the activity is
        // built, so Picasso has a provider to use in the test process.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zalvatra.veromca.photocollage.com.squareup.picasso");
        ActivityController<PuzzleViewActivity> controller = Robolectric.buildActivity(PuzzleViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PuzzleViewActivity.class)
                        .putStringArrayListExtra(PuzzleViewActivity.KEY_DATA_RESULT, paths));
        // get() only creates the instance without running its lifecycle, so each caller chooses
        // how far to drive it: open calls setup, while the repeat test runs create and swaps the
        // layout before start.
        a = controller.get();
        return controller;
    }

    void open(int n) throws Exception {
        build(n).setup();
        // After setup the photos load asynchronously, so this polls until the view holds n pieces;
        // the extra second of shadow time then lets posted layout work settle.
        await(() -> a.puzzleView.getPuzzlePieces().size() == n);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Picasso's dispatcher batches on the shadow clock: let it run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background loader threads time to post their results before the
            // next round of the shadow clock.
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void press(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The pixel at (fx, fy) of piece i's area, as fractions of the area. */
    int pixel(Bitmap bitmap, int i, float fx, float fy) {
        RectF rect = new RectF();
        a.puzzleView.getPieceRect(a.puzzleView.getPuzzlePieces().get(i), rect);
        return bitmap.getPixel((int) (rect.left + fx * rect.width()), (int) (rect.top + fy * rect.height()));
    }

    static void assertColor(int expected, int actual) {
        // Each RGB channel may differ by less than 12 and alpha is ignored, which absorbs blending
        // from scaling and JPEG. For example, expected red (255, 0, 0) accepts (245, 8, 3).
        assertTrue(String.format("expected %08x, got %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 12
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    static void click(RecyclerView list, int position, int childId) {
        // Scrolling first makes sure the view holder is laid out, because
        // findViewHolderForAdapterPosition returns null for rows not bound; a childId of 0 clicks
        // the row itself.
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
        idle();
    }

    void tap(int i) {
        RectF rect = new RectF();
        a.puzzleView.getPieceRect(a.puzzleView.getPuzzlePieces().get(i), rect);
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, at the centre of the piece's rect, form
        // a single tap rather than a drag.
        a.puzzleView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        a.puzzleView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        idle();
    }

    @Test
    public void eachPhotoCountGetsALayoutWithOneAreaPerPhotoAndEachPhotoInItsArea() throws Exception {
        // Covers every photo count from 2 to 9, reopening the activity each time, so a is replaced
        // on each pass.
        for (int n = 2; n <= 9; n++) {
            open(n);
            assertEquals(n, a.puzzleLayout.getAreaCount());
            // Once all pieces have loaded, the test expects the activity's targets list to be
            // empty.
            assertTrue(a.targets.isEmpty());
            Bitmap collage = a.puzzleView.createBitmap();
            for (int i = 0; i < n; i++) {
                // A portrait photo is loaded at the piece size, not shrunk further.
                assertEquals(a.pieceSize, ((BitmapDrawable) a.puzzleView.getPuzzlePieces().get(i).drawable).getBitmap().getHeight());
                assertColor(COLORS[i], pixel(collage, i, 0.5f, 0.5f));
            }
        }
    }

    @Test
    public void fewerPhotosThanAreasRepeatThePhotos() throws Exception {
        // Only two photos but a five-area layout, set between create and start so the pieces are
        // built against that layout.
        ActivityController<PuzzleViewActivity> controller = build(2).create();
        a.puzzleLayout = PuzzleLayout.getLayouts(5).get(0);
        a.puzzleView.setPuzzleLayout(a.puzzleLayout);
        controller.start().postCreate(null).resume().visible();
        await(() -> a.puzzleView.getPuzzlePieces().size() == 5);
        Bitmap collage = a.puzzleView.createBitmap();
        for (int i = 0; i < 5; i++) {
            // The expected colour COLORS[i % 2] means photos repeat in order: areas 0, 2 and 4 get
            // photo 0, and areas 1 and 3 get photo 1.
            assertColor(COLORS[i % 2], pixel(collage, i, 0.5f, 0.5f));
        }
    }

    @Test
    public void layoutPanelChangesLayoutRatioPaddingAndRadiusAndKeepsThemOnClose() throws Exception {
        open(3);
        // With padding 0, the pixel 1% into piece 0 is still photo colour; this is the baseline
        // for the white corner checked after padding and radius change.
        a.paddingSeekBar.setProgress(0);
        assertColor(COLORS[0], pixel(a.puzzleView.createBitmap(), 0, 0.01f, 0.01f));
        press(R.id.puzzle_tool_layout);
        // While the layout panel is open, the test expects touches on the collage to be disabled.
        assertFalse(a.puzzleView.touchEnable);
        assertEquals(PuzzleLayout.getLayouts(3).size(), a.layoutRecyclerView.getAdapter().getItemCount());
        // The ratio list is expected to hold 9 entries.
        assertEquals(9, a.ratioRecyclerView.getAdapter().getItemCount());

        a.paddingSeekBar.setProgress(20);
        a.radiusSeekBar.setProgress(30);
        click(a.layoutRecyclerView, 1, 0);
        click(a.ratioRecyclerView, 1, R.id.imgIcon);
        assertTrue(PuzzleLayout.getLayouts(3).get(1).sameAreas(a.puzzleView.getPuzzleLayout()));
        // Ratio entry 1 is expected to give a 4:3 collage: width equals height * 4 / 3 to within 2
        // px.
        assertEquals(a.puzzleView.getHeight() * 4f / 3f, a.puzzleView.getWidth(), 2f);
        // Padding and rounded corners show the white background at the edge and the piece's corner.
        Bitmap collage = a.puzzleView.createBitmap();
        assertColor(Color.WHITE, collage.getPixel(2, 2));
        assertColor(Color.WHITE, pixel(collage, 0, 0.01f, 0.01f));
        assertColor(COLORS[0], pixel(collage, 0, 0.5f, 0.5f));

        press(R.id.btn_close_layout);
        assertTrue(a.puzzleView.touchEnable);
        assertEquals(EditMode.NONE, a.currentMode);
        // Closing is expected to commit the view's layout as the activity's layout object (the
        // same instance) and to keep the padding, radius and ratio in activity fields.
        assertSame(a.puzzleView.getPuzzleLayout(), a.puzzleLayout);
        assertEquals(20f, a.piecePadding, 0f);
        assertEquals(30f, a.pieceRadius, 0f);
        assertEquals(4f / 3f, a.aspectRatio, 0.001f);

        // Back in the panel drops what was changed since, and the ratio list marks the ratio kept.
        press(R.id.puzzle_tool_layout);
        // Changes made after reopening the panel (padding 5 and ratio entry 0) are expected to be
        // dropped by back, restoring padding 20 and the 4:3 ratio.
        a.paddingSeekBar.setProgress(5);
        click(a.ratioRecyclerView, 0, R.id.imgIcon);
        press(R.id.btn_puzzle_back_1);
        assertEquals(20f, a.puzzleView.getPiecePadding(), 0f);
        assertEquals(4f / 3f, a.puzzleView.getAspectRatio(), 0.001f);
        assertEquals(View.GONE, a.changeLayoutLayout.getVisibility());
        press(R.id.puzzle_tool_layout);
        click(a.ratioRecyclerView, 0, R.id.imgIcon);
        // After reopening, clicking ratio entry 0 is expected to apply a square 1:1 ratio.
        assertEquals(1f, a.puzzleView.getAspectRatio(), 0f);
    }

    @Test
    public void tapSelectsAPieceUnlessTouchIsOffAndHideOrBackUnselects() throws Exception {
        open(2);
        tap(1);
        // A tap on piece 1 makes it the handling piece and swaps the main menu for the piece sub
        // menu.
        assertSame(a.puzzleView.getPuzzlePieces().get(1), a.puzzleView.getHandlingPiece());
        assertEquals(View.VISIBLE, a.subMenuLayout.getVisibility());
        assertEquals(View.GONE, a.mainMenuLayout.getVisibility());
        press(R.id.puzzle_piece_hide);
        assertEquals(View.GONE, a.subMenuLayout.getVisibility());
        assertEquals(View.VISIBLE, a.mainMenuLayout.getVisibility());

        tap(1);
        // The test expects this tap, made after hiding the sub menu, to leave no handling piece.
        assertNull(a.puzzleView.getHandlingPiece());
        tap(1);
        // Back with a piece selected is expected to unselect it and show the main menu without
        // opening the exit dialog.
        a.onBackPressed();
        assertNull(a.puzzleView.getHandlingPiece());
        assertEquals(View.VISIBLE, a.mainMenuLayout.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        a.puzzleView.setTouchEnable(false);
        // With touch turned off, a tap selects nothing.
        tap(1);
        assertNull(a.puzzleView.getHandlingPiece());
    }

    @Test
    public void backgroundPanelTabsSetColourDrawableOrBlurAndCloseKeepsIt() throws Exception {
        open(2);
        press(R.id.puzzle_tool_background);
        // The test expects piece lines to be hidden while the background panel is open.
        assertFalse(a.puzzleView.drawLines);
        click(a.colorRecyclerView, 2, R.id.color_View);
        // Background resource modes seen in this test: 0 for a colour, 1 for a gradient, texture
        // or pattern drawable, and 2 for blur.
        assertEquals(0, a.puzzleView.getBackgroundResourceMode());
        int color = ((ColorDrawable) a.puzzleView.getBackground()).getColor();
        press(R.id.btn_close_background);
        assertTrue(a.currentBackground.isColor);
        assertEquals(color, a.currentBackground.color);

        // Each image tab is checked the same way: its first item gives mode 1, and closing the
        // panel keeps that exact drawable instance.
        for (int tab : new int[] {R.id.tab_gradient, R.id.tab_texture, R.id.tab_pattern}) {
            press(R.id.puzzle_tool_background);
            press(tab);
            click(a.imageRecyclerView, 0, 0);
            assertEquals(1, a.puzzleView.getBackgroundResourceMode());
            press(R.id.btn_close_background);
            assertFalse(a.currentBackground.isColor);
            assertSame(a.puzzleView.getBackground(), a.currentBackground.drawable);
        }

        press(R.id.puzzle_tool_background);
        press(R.id.tab_blur);
        assertEquals(2, a.blurRecyclerView.getAdapter().getItemCount());
        click(a.blurRecyclerView, 1, 0);
        assertEquals(2, a.puzzleView.getBackgroundResourceMode());
        // Blur is produced asynchronously, so the test waits for the loading view to be gone
        // before reading the bitmap.
        await(() -> a.loadingView.getVisibility() == View.GONE);
        Bitmap blurred = ((BitmapDrawable) a.puzzleView.getBackground()).getBitmap();
        assertColor(COLORS[1], blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2));
        press(R.id.btn_close_background);
        assertTrue(a.currentBackground.isBlurred);

        // Back drops a choice that was not closed with the panel.
        press(R.id.puzzle_tool_background);
        // A colour picked after reopening is expected to be undone by back, so the stored blur
        // drawable returns.
        click(a.colorRecyclerView, 3, R.id.color_View);
        a.onBackPressed();
        assertEquals(2, a.puzzleView.getBackgroundResourceMode());
        assertSame(a.currentBackground.drawable, a.puzzleView.getBackground());
    }

    @Test
    public void stickerTextAndAdjustPanelsDrawOnTheCollage() throws Exception {
        open(2);
        press(R.id.puzzle_tool_sticker);
        // The sticker pager's first page holds a RecyclerView; clicking its row 0 is expected to
        // add one sticker to the collage.
        click(((ViewPager) a.findViewById(R.id.puzzle_sticker_pager)).getChildAt(0).findViewById(R.id.recyclerView), 0, 0);
        assertEquals(1, a.puzzleView.getStickers().size());
        a.stickerAlphaSeekBar.setProgress(100);
        assertEquals(100, a.puzzleView.getStickers().get(0).getAlpha());
        press(R.id.puzzle_add_new_sticker);
        assertEquals(View.VISIBLE, a.stickerCategoryLayout.getVisibility());
        press(R.id.btn_close_sticker);
        assertEquals(View.GONE, a.stickerLayout.getVisibility());

        press(R.id.puzzle_tool_text);
        TextEditorDialogFragment editor = a.textEditorDialogFragment;
        a.keyboardHeightProvider.observer.onKeyboardHeightChanged(-20);
        a.keyboardHeightProvider.observer.onKeyboardHeightChanged(300);
        // The expected 320 is the reading of 300 plus the 20 from the earlier reading of -20.
        assertEquals(320, editor.panel.getLayoutParams().height);
        ((EditText) editor.getView().findViewById(R.id.text_editor_input)).setText("Hi");
        editor.getView().findViewById(R.id.text_editor_done).performClick();
        idle();
        // Done on the text editor is expected to add a TextSticker after the sticker added above.
        assertTrue(a.puzzleView.getStickers().get(1) instanceof TextSticker);
        press(R.id.btn_close_text);

        press(R.id.puzzle_tool_adjust);
        a.saturationSeekBar.setProgress(0);
        int grey = pixel(a.puzzleView.createBitmap(), 0, 0.1f, 0.1f);
        // The expected colour is built from the pixel's own red channel, so this passes only when
        // green and blue are within 12 of red, that is, when the pixel is grey.
        assertColor(Color.rgb(Color.red(grey), Color.red(grey), Color.red(grey)), grey);
        press(R.id.btn_puzzle_back_4);
        assertEquals(View.VISIBLE, a.toolsLayout.getVisibility());
    }

    @Test
    public void filterPanelReplacesTheTappedPieceWithTheChosenVariant() throws Exception {
        open(2);
        press(R.id.puzzle_tool_filter);
        // With the filter panel open, tapping piece 0 is expected to open an ImagePickerDialog for
        // that piece.
        tap(0);
        ImagePickerDialog dialog = (ImagePickerDialog) a.getSupportFragmentManager().findFragmentByTag("ImagePickerDialog");
        dialog.thumbnailList.scrollToPosition(3);
        idle();
        dialog.thumbnailList.findViewHolderForAdapterPosition(3).itemView.performClick();
        EditImageActivityTest.pressBackWhileBusy(dialog);
        // The variant is rendered asynchronously; saving before the progress layout hides would
        // skip it.
        await(() -> dialog.progressLayout.getVisibility() == View.GONE);
        dialog.getView().findViewById(R.id.btn_save).performClick();
        idle();
        Bitmap collage = a.puzzleView.createBitmap();
        // Only the tapped piece is expected to change, and piece 1 keeps its photo colour.
        assertColor(Color.CYAN, pixel(collage, 0, 0.5f, 0.5f));
        assertColor(COLORS[1], pixel(collage, 1, 0.5f, 0.5f));
        // With the panel closed the collage sits above the tools bar.
        press(R.id.btn_close_filter);
        assertTrue(a.wrapPuzzleLayout.getBottom() <= a.toolsLayout.getTop());
    }

    @Test
    public void aStickerKeepsItsPlaceOnTheCollageWhenThePanelCloses() throws Exception {
        open(3);
        press(R.id.puzzle_tool_sticker);
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.MAGENTA);
        // The sticker is added while the panel is open and the view is narrower; its placement is
        // then checked after closing widens the view.
        a.onImageSelected(sticker);
        int placedWidth = a.puzzleView.getWidth();
        press(R.id.btn_close_sticker);
        assertTrue(a.puzzleView.getWidth() > placedWidth);
        PointF center = new PointF();
        a.puzzleView.getStickers().get(0).mapCenter(center, new float[2], new float[2]);
        // The sticker centre is expected to stay at the middle of the widened view to within 1% on
        // both axes.
        assertEquals(0.5f, center.x / a.puzzleView.getWidth(), 0.01f);
        assertEquals(0.5f, center.y / a.puzzleView.getHeight(), 0.01f);
        Bitmap saved = save();
        assertColor(Color.MAGENTA, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    /** Saves the collage as the save button does, and reads the JPEG written to the media index. */
    Bitmap save() throws Exception {
        ShadowContentResolver resolver = shadowOf(a.getContentResolver());
        // Without a media provider the shadow's insert numbers the rows from 1.
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The output stream must be registered before the save runs, so the bytes the activity
        // writes to row 1 land in this buffer.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        press(R.id.puzzle_btn_save);
        // Saving runs asynchronously; the next started activity marks that the file has been
        // written.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.RELATIVE_PATH).startsWith("Pictures/"));
        return BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
    }

    @Test
    public void saveWritesTheCollageToTheMediaIndexAndOpensThankActivity() throws Exception {
        open(2);
        Bitmap saved = save();
        // getNextStartedActivity consumes the intent that save() only peeked at.
        assertEquals(ThankActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertColor(COLORS[0], pixel(saved, 0, 0.5f, 0.5f));
        assertColor(COLORS[1], pixel(saved, 1, 0.5f, 0.5f));
    }

    @Test
    public void panelsStartHiddenAndBackAsksBeforeLeaving() throws Exception {
        open(2);
        for (View panel : a.getPanels()) {
            assertEquals(View.GONE, panel.getVisibility());
            // Every panel is expected to start hidden at full alpha.
            assertEquals(1f, panel.getAlpha(), 0f);
        }
        press(R.id.puzzle_tool_background);
        press(R.id.btn_puzzle_back_2);
        assertEquals(View.GONE, a.changeBackgroundLayout.getVisibility());
        // The panel's own back button is expected to hide it and restore piece lines.
        assertTrue(a.puzzleView.drawLines);

        press(R.id.puzzle_btn_back);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is expected to close the dialog and keep the activity open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        press(R.id.puzzle_btn_back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
