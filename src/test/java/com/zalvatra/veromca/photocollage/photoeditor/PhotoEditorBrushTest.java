/*
 * Robolectric tests that open EditImageActivity, load a 200 x 100 blue photo into its
 * PhotoEditorView, and drive the brush panel with view clicks and synthetic strokes. The NATIVE
 * graphics mode means getPixel reads what was actually rendered. setUp fills the three fields in
 * order and reads the brush view only after the layout call and an idle pass. The click and stroke
 * helpers each idle the main looper before returning, so the assertions on the brush layer's
 * pixels and on its path lists see the finished work.
 */
package com.zalvatra.veromca.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ui.picker.BrushAdapter;
import app.ui.picker.ColorAdapter;

import c.j.a.a.editor.MagicBrush;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.EditImageActivity;
import com.zalvatra.veromca.photocollage.sticker.StickerView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The brush panel of EditImageActivity drawing on its PhotoEditorView, checked on real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorBrushTest {

    /**
     * JUnit makes a new instance for each test, so setUp gives every test its own activity, editor
     * and brush view.
     */
    EditImageActivity activity;
    PhotoEditorView editor;
    BrushDrawingView brush;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the editor is read from it.
        activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        editor = activity.photoEditorView;
        // The blue photo is what shows through after an erase: the last step of the eraser test
        // expects Color.BLUE where the stroke was erased.
        editor.setImageSource(solid(200, 100, Color.BLUE));
        activity.updateLayout();
        idle();
        brush = activity.brushController.brushView;
    }

    static void idle() {
        // Runs the tasks queued on the main looper so far; in Robolectric's default paused mode
        // they do not run on their own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap solid(int w, int h, int color) {
        // ARGB_8888 keeps all four channels exactly, so the assertions can compare getPixel
        // against whole colours.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * All events share one timestamp t. Moves come at quarter steps from the start point. For
     * example, 40 to 200 gives moves at x = 80, 120, 160 and 200 before the up at 200.
     */
    static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    int layer(int x, int y) {
        // Reads the brush overlay bitmap, not the photo, so 0 (fully transparent) means nothing is
        // drawn at that point.
        return brush.drawBitmap.getPixel(x, y);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void setImageSourceReplacesThePhotoEverywhere() {
        Bitmap photo = solid(100, 100, Color.GREEN);
        editor.setImageSource(photo);
        editor.setFilterIntensity(0.4f);
        // The same Bitmap instance must come back from all three places, not a copy.
        assertSame(photo, editor.getCurrentBitmap());
        assertSame(photo, ((BitmapDrawable) editor.sourceImageView.getDrawable()).getBitmap());
        assertSame(photo, editor.getGLSurfaceView().getImageBitmap());
        assertEquals(0.4f, editor.getGLSurfaceView().getFilterIntensity(), 0f);
    }

    @Test
    public void paintStrokeInChosenColourAndSizeChangesOnlyThePixelsUnderIt() {
        click(R.id.tool_brush);
        ColorAdapter colors = (ColorAdapter) activity.colorRecyclerView.getAdapter();
        // findViewHolderForAdapterPosition gives null for a position that is not bound, so the
        // colour list must already be laid out by the earlier idle passes.
        activity.colorRecyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.color_View).performClick();
        activity.brushSizeSeekBar.setProgress(30);
        // The expected colour comes from the adapter's own string at index 3 rather than a fixed
        // value.
        int colour = Color.parseColor(colors.colors.get(3));
        stroke(editor, 40, 80, 200, 80);
        // At y = 97 (17 px off the line) the full colour is present, and at 105 (25 px off)
        // nothing is. So at size 30 the band is at least 34 px and under 50 px wide.
        assertEquals(colour, layer(120, 80));
        assertEquals(colour, layer(120, 97));
        assertEquals(0, layer(120, 105));
        // x = 10 is 30 px before the stroke start at 40, and x = 240 is 40 px past its end at 200,
        // so both lie outside the band.
        assertEquals(0, layer(10, 80));
        assertEquals(0, layer(240, 80));
        assertEquals(1, brush.drawingItems.size());
    }

    @Test
    public void neonBlurAndMagicBrushDrawTheirOwnWay() {
        click(R.id.tool_brush);
        click(R.id.tab_neon);
        stroke(editor, 40, 30, 200, 30);
        // The neon core is white, and 20 px below the line a partly transparent halo remains.
        assertEquals(Color.WHITE, layer(120, 30));
        int halo = Color.alpha(layer(120, 50));
        assertTrue(halo > 0 && halo < 255);

        click(R.id.tab_blur);
        assertEquals(BrushDrawingView.DRAW_MODE_BLUR, brush.brushType);
        stroke(editor, 40, 120, 200, 120);
        // Alpha strictly between 0 and 255, 18 px off the blurred line, shows a soft edge rather
        // than a hard one.
        int edge = Color.alpha(layer(120, 120 + 18));
        assertTrue(edge > 0 && edge < 255);

        click(R.id.tab_magic_brush);
        assertEquals(BrushDrawingView.DRAW_MODE_MAGIC, brush.brushType);
        // Two 10 x 10 solid bitmaps replace the magic brush's images, so each placed image can be
        // identified by its colour.
        brush.currentMagicBrush.bitmaps = new ArrayList<>(Arrays.asList(solid(10, 10, Color.RED), solid(10, 10, Color.GREEN)));
        // Two undos take back the neon and blur strokes. That leaves the three items counted below
        // all from the magic stroke, and the point at (130, 40) free of the neon line.
        brush.undo();
        brush.undo();
        stroke(editor, 40, 80, 260, 80);
        // Bitmaps of brushSize * 3 = 90 px, one spacing apart from the touch down.
        assertEquals(3, brush.drawingItems.size());
        // The images are centred at x = 40, 130 and 220, alternating red, green and red. The next
        // one would be at 310, past the stroke's end at 260. (130, 40) is 40 px above a centre,
        // inside the 45 px half size. x = 300 is beyond the last image, which spans 175 to 265.
        assertEquals(Color.RED, layer(40, 80));
        assertEquals(Color.GREEN, layer(130, 80));
        assertEquals(Color.RED, layer(220, 80));
        assertEquals(Color.GREEN, layer(130, 40));
        assertEquals(0, layer(300, 80));
    }

    @Test
    public void eraserClearsUndoRedoRestoreAndDoneKeepsTheErasedLayer() {
        click(R.id.tool_brush);
        stroke(editor, 20, 80, 300, 80);
        // The colour is taken from the drawn layer, so the test holds for whatever default colour
        // the brush starts with.
        int colour = layer(100, 80);
        activity.eraserSizeSeekBar.setProgress(60);
        click(R.id.tab_eraser_layout);
        // The eraser tab sets the size back to 20.
        stroke(editor, 160, 0, 160, 159);
        // The vertical erase at x = 160 clears points 0 and 7 px away but keeps 14 px away. So the
        // eraser band is between 14 and 28 px wide, consistent with size 20 rather than 60.
        assertEquals(0, layer(160, 80));
        assertEquals(0, layer(153, 80));
        assertEquals(colour, layer(146, 80));

        click(R.id.btn_undo);
        // Undo moves the eraser path from the drawn list to the redo list, and the pixel at x =
        // 160 is coloured again.
        assertEquals(1, brush.drawnPaths.size());
        assertEquals(1, brush.redoPaths.size());
        assertEquals(colour, layer(160, 80));
        click(R.id.btn_undo);
        // The second undo removes the brush stroke too, so the layer is empty there.
        assertEquals(0, layer(100, 80));
        click(R.id.btn_redo);
        click(R.id.btn_redo);
        // Two redos replay both paths in their first order: first the stroke, then the erase over
        // it.
        assertEquals(2, brush.drawnPaths.size());
        assertEquals(0, layer(160, 80));
        assertEquals(colour, layer(100, 80));

        click(R.id.btn_done_brush);
        Bitmap photo = editor.getCurrentBitmap();
        // Done merges the layer into the photo: the stroke's colour stays at x = 100, and the
        // erased spot at x = 160 shows the blue photo.
        assertEquals(colour, photo.getPixel(100, 80));
        assertEquals(Color.BLUE, photo.getPixel(160, 80));
    }

    @Test
    public void closeClearsStrokesAndTheChangedMagicBrushesOnly() {
        click(R.id.tool_brush);
        stroke(editor, 40, 40, 200, 40);
        stroke(editor, 40, 80, 200, 80);
        // Undoing one of two strokes leaves both the drawn and redo lists non-empty, so the close
        // check below covers both.
        click(R.id.btn_undo);
        assertEquals(1, brush.redoPaths.size());
        // BrushAdapter.brushes is static, so setUp does not reset the changes made to it here.
        MagicBrush changed = BrushAdapter.brushes.get(1);
        MagicBrush unchanged = BrushAdapter.brushes.get(2);
        changed.bitmaps = new ArrayList<>(Arrays.asList(solid(4, 4, Color.RED)));
        changed.hasChanges = true;
        unchanged.bitmaps = new ArrayList<>(Arrays.asList(solid(4, 4, Color.RED)));
        unchanged.hasChanges = false;
        click(R.id.btn_close_brush);
        assertTrue(brush.drawnPaths.isEmpty() && brush.redoPaths.isEmpty() && brush.drawingItems.isEmpty());
        assertEquals(0, layer(120, 40));
        // Close empties only the brush flagged with hasChanges and clears its flag; the unflagged
        // brush keeps its bitmap.
        assertTrue(changed.bitmaps.isEmpty());
        assertTrue(!changed.hasChanges);
        assertEquals(1, unchanged.bitmaps.size());
        assertTrue(!brush.brushDrawMode);
    }

    @Test
    public void circleCursorFollowsTheFingerAndReportsTheTouch() {
        final List<String> reports = new ArrayList<>();
        // The proxy answers every listener method by recording its name and arguments and
        // returning null.
        editor.onStickerOperationListener = (StickerView.OnStickerOperationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StickerView.OnStickerOperationListener.class},
                (proxy, method, args) -> {
                    reports.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                });
        editor.setDrawCirclePoint(true);
        // With radius 20 and the finger at (150, 80), the circle's rim passes through (170, 80).
        editor.setCircleRadius(20);
        long t = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 80, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 80, 0));
        Bitmap shot = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
        editor.draw(new Canvas(shot));
        assertTrue(Color.red(shot.getPixel(170, 80)) > 200);
        // The centre of the cursor is unpainted, so the blue photo shows there.
        assertEquals(Color.BLUE, shot.getPixel(150, 80));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 90, 0));
        // Each touch is reported once, with its own coordinates, in dispatch order.
        assertEquals(Arrays.asList("onTouchDown [100.0, 80.0]", "onTouchMove [150.0, 80.0]", "onTouchUp [150.0, 90.0]"), reports);
    }
}
