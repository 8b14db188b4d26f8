/*
 * setUp builds EditImageActivity, gives it a 400 x 200 photo of one-pixel black and white columns,
 * clicks the mosaic tool and picks up the MosaicDialogFragment with its MosaicView. stroke turns
 * photo coordinates into view coordinates through the view's image matrix and sends a down, four
 * moves and an up. shown draws the view and reads the alpha at a photo pixel, and grey tells
 * blurred pixels from the pure black and white original. The tests cover undo and redo with Done,
 * the mosaic entry's preview, and the brush-size cursor.
 */
package com.zalvatra.veromca.photocollage.features.mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import android.widget.SeekBar;

import app.collage.effects.MosaicDialogFragment;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The mosaic dialog that EditImageActivity opens: strokes, undo / redo, the size cursor and Done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicViewTest {

    EditImageActivity activity;
    MosaicDialogFragment dialog;
    MosaicView mosaic;
    Bitmap photo;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        // One-pixel black and white columns: the blurred layer is grey where the photo is not.
        int[] pixels = new int[400 * 200];
        // The width, 400, is even, so every row starts at index parity 0: even x is black and odd
        // x is white. For example, x 200 is black and x 201 is white.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 2 == 0 ? Color.BLACK : Color.WHITE;
        }
        photo = Bitmap.createBitmap(pixels, 400, 200, Bitmap.Config.ARGB_8888);
        activity.photoEditorView.setImageSource(photo);
        activity.findViewById(R.id.tool_mosaic).performClick();
        idle();
        dialog = (MosaicDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MosaicDialogFragment");
        mosaic = dialog.mosaicView;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A horizontal stroke through the photo's pixel row y, from x0 to x1, in view coordinates. */
    void stroke(float x0, float x1, float y) {
        // Both ends are packed into one array, so a single mapPoints call converts them to view
        // coordinates.
        float[] p = {x0, y, x1, y};
        mosaic.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // The moves land at the quarter steps, and the fourth lands on x1, so the up repeats the
        // end point.
        for (int i = 1; i <= 4; i++) {
            mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0] + (p[2] - p[0]) * i / 4, p[1], 0));
        }
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[2], p[3], 0));
        idle();
    }

    Bitmap shot() {
        Bitmap shot = Bitmap.createBitmap(mosaic.getWidth(), mosaic.getHeight(), Bitmap.Config.ARGB_8888);
        mosaic.draw(new Canvas(shot));
        return shot;
    }

    /** Alpha shown at the photo's pixel (x, y). */
    int shown(float x, float y) {
        float[] p = {x, y};
        mosaic.getImageMatrix().mapPoints(p);
        // The test expects alpha 0 where a stroke is drawn and 255 elsewhere on the photo.
        return Color.alpha(shot().getPixel((int) p[0], (int) p[1]));
    }

    void click(int id) {
        dialog.getView().findViewById(id).performClick();
        idle();
    }

    static boolean grey(int pixel) {
        // Only red is checked, with the bounds exclusive: pure black (0) and white (255) fail,
        // while a blend of neighbouring columns falls in between.
        return Color.red(pixel) > 40 && Color.red(pixel) < 215;
    }

    @Test
    public void undoRedoMoveTheLastStrokeAndDoneSavesTheStrokesKept() {
        stroke(40, 360, 20);
        stroke(40, 360, 180);
        assertEquals(0, shown(200, 180));
        click(R.id.undo_btn);
        // Undo is expected to move the last stroke onto the redo stack and uncover row 180 again.
        assertEquals(1, mosaic.strokes.size());
        assertEquals(1, mosaic.redoStack.size());
        assertEquals(255, shown(200, 180));
        assertEquals(0, shown(200, 20));
        click(R.id.redo_btn);
        assertEquals(2, mosaic.strokes.size());
        assertEquals(0, shown(200, 180));
        click(R.id.undo_btn);

        // With the paused executor, the Done work waits until runAll, so it runs at a known point
        // before idle delivers its result to the main thread.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        click(R.id.dialogDoneBtn);
        background.runAll();
        idle();
        // The photo at its own size: blurred under the stroke kept, as it was elsewhere.
        Bitmap result = activity.photoEditorView.getCurrentBitmap();
        assertEquals(400, result.getWidth());
        assertTrue(grey(result.getPixel(200, 5)));
        assertTrue(grey(result.getPixel(60, 20)));
        // Row 180 lay under the undone stroke, so it keeps the original black or white.
        assertTrue(!grey(result.getPixel(200, 180)));
        // Column 201 is odd, so (201, 100), between the strokes, stays the original white.
        assertTrue(!grey(result.getPixel(201, 100)));
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void theMosaicEntryShowsBlocksOfTheirTopLeftColourAndATapBeforeTheRebindIsIgnored() {
        // Position 1 in the effect list is the mosaic entry.
        View mosaicEntry = dialog.effectList.findViewHolderForAdapterPosition(1).itemView;
        mosaicEntry.performClick();
        // A second tap before the list has rebound its rows.
        mosaicEntry.performClick();
        idle();
        Bitmap shown = ((BitmapDrawable) dialog.previewView.getDrawable()).getBitmap();
        assertSame(dialog.blurredBitmap, shown);
        // The photo's column 1 is white, yet the preview shows black there, as do the odd column
        // 399 and the last row, which matches blocks taking their top-left colour.
        assertEquals(Color.BLACK, shown.getPixel(1, 0));
        assertEquals(Color.BLACK, shown.getPixel(399, 199));
    }

    @Test
    public void sizeBarShowsTheCursorUntilRefresh() {
        SeekBar bar = dialog.brushSizeBar;
        // Size 25 + 35 = 60: a circle of radius 30 around the middle.
        int x = mosaic.getWidth() / 2 + 30;
        int y = mosaic.getHeight() / 2;
        int plain = shot().getPixel(x, y);
        bar.setProgress(35);
        assertNotEquals(plain, shot().getPixel(x, y));
        // setProgress does not end a touch, so the listener's onStopTrackingTouch is called
        // directly to trigger the refresh that hides the cursor.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(plain, shot().getPixel(x, y));
    }
}
