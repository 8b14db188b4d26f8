/*
 * Robolectric tests of StickerView inside a plain Activity, covering placement, hit testing, tap
 * and drag events, and the corner icons. The view, activity and event list are built per test
 * instance. show() attaches a recording listener and lays the view out at 300 x 300. Touches go
 * through touch(), which moves a shared clock forward, and results are checked through the corner
 * points and the recorded event order. Tests that tap icons call frame() first.
 */
package com.zalvatra.veromca.photocollage.sticker;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.j.a.a.sticker.DrawableSticker;
import c.j.a.a.sticker.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StickerView view = new StickerView(activity);
    private final List<String> events = new ArrayList<>();
    /**
     * Each event moves the clock on by 10 ms. Two taps 20 ms apart are reported as a double tap,
     * while the drag after a 1000 ms jump gets no double-tap event.
     */
    private long time = 1000;

    /** A 300 x 300 view whose listener records each event, with the touch coordinates. */
    private void show() {
        // The ternary is there only so add runs; it yields null either way. Coordinates are
        // appended only for methods with exactly two arguments.
        view.onStickerOperationListener = (StickerView.OnStickerOperationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StickerView.OnStickerOperationListener.class},
                (proxy, method, args) -> events.add(method.getName()
                        + (args != null && args.length == 2 ? " " + args[0] + "," + args[1] : "")) ? null : null);
        // Fixed 300 x 300 layout params, followed by an idle pass, give the view its size before
        // any sticker is placed or touched.
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 300));
        ShadowLooper.idleMainLooper();
    }

    private Sticker sticker(int width, int height) {
        // A blank bitmap of the given size; only its width and height matter for the sticker's
        // box.
        return new DrawableSticker(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    /** One frame: the icons take their places at the corners of the handled sticker. */
    private void frame() {
        view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x, float y) {
        // Every event has down time 0. `time += 10` is applied before each call, so the first
        // event is at 1010.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time += 10, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private float[] corners(Sticker sticker) {
        // Eight floats, in the order left-top, right-top, left-bottom, right-bottom, as the
        // expected arrays show.
        float[] points = new float[8];
        view.getStickerPoints(sticker, points);
        return points;
    }

    @Test
    public void stickerIsPlacedOnceSizedThenTouchesSelectClickDoubleTapAndDrag() {
        Sticker sticker = sticker(150, 60);
        view.addSticker(sticker);
        // A sticker added before the view has a size is not yet in the list.
        assertTrue(view.getStickers().isEmpty());
        show();
        assertSame(sticker, view.getCurrentSticker());
        // The 150 x 60 sticker is centred in 300 x 300: x from 75 to 225 and y from 120 to 180.
        assertArrayEquals(new float[]{75, 120, 225, 120, 75, 180, 225, 180}, corners(sticker), 0.01f);

        // Clearing the handled sticker makes the first tap select it again, which is why a
        // touch-down event is recorded.
        view.setHandlingSticker(null);
        tap(150, 150);
        tap(150, 150);
        assertSame(sticker, view.getCurrentSticker());
        assertEquals("[onStickerAdded, onTouchDown 150.0,150.0, onStickerTouchedDown, onStickerClicked, "
                + "onTouchUp 150.0,150.0, onTouchDown 150.0,150.0, onStickerTouchedDown, onStickerClicked, "
                + "onStickerDoubleTapped, onTouchUp 150.0,150.0]", events.toString());

        events.clear();
        // The 1000 ms jump keeps the drag's down from pairing with the earlier taps.
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 190, 170);
        touch(MotionEvent.ACTION_UP, 190, 170);
        // Moving from (150, 150) to (190, 170) shifts every corner by (40, 20).
        assertArrayEquals(new float[]{115, 140, 265, 140, 115, 200, 265, 200}, corners(sticker), 0.01f);
        assertEquals("[onTouchDown 150.0,150.0, onStickerTouchedDown, onTouchMove 190.0,170.0, "
                + "onStickerDragFinished, onTouchUp 190.0,170.0]", events.toString());
    }

    @Test
    public void hitTestPicksTopmostStickerUnderFingerAndTouchOnNothingUnselects() {
        show();
        Sticker wide = sticker(150, 60);
        Sticker small = sticker(60, 60);
        // Both stickers are centred at (150, 150); the small one, added last, is on top, so a tap
        // at the centre picks it.
        view.addSticker(wide).addSticker(small);
        tap(150, 150);
        assertSame(small, view.getCurrentSticker());
        // Turned upright, the wide sticker is hit where its turned shape lies, not its old box.
        wide.matrix.postRotate(90, 150, 150);
        tap(150, 100);
        assertSame(wide, view.getCurrentSticker());
        events.clear();
        // (90, 150) was inside the wide sticker's old box (x 75 to 225) but is outside its turned
        // shape and outside the small sticker, so nothing is hit.
        tap(90, 150);
        assertNull(view.getCurrentSticker());
        assertSame(wide, view.getLastHandlingSticker());
        assertEquals("[onTouchDown 90.0,150.0, onStickerUnselected, onTouchUp 90.0,150.0]", events.toString());
    }

    @Test
    public void iconsZoomAndRotateFlipAndDeleteTheHandledSticker() {
        show();
        Sticker sticker = sticker(150, 60);
        view.addSticker(sticker);
        frame();
        // The zoom icon, bottom right, dragged twice as far from the center and a quarter turn round.
        touch(MotionEvent.ACTION_DOWN, 225, 180);
        // From the centre (150, 150), the corner offset (75, 30) becomes (-60, 150). Its length
        // goes from about 80.8 to 161.6, which doubles it, and its angle goes from 21.8 to 111.8
        // degrees, a 90 degree turn.
        touch(MotionEvent.ACTION_MOVE, 90, 300);
        touch(MotionEvent.ACTION_UP, 90, 300);
        assertEquals(90f, sticker.getRotation(), 0.01f);
        float[] points = corners(sticker);
        // The top edge, 150 px wide, doubled to 300.
        assertEquals(300f, Math.hypot(points[2] - points[0], points[3] - points[1]), 0.01f);

        frame();
        // Flipping mirrors the content in place, so the corner points stay the same.
        tap(points[2], points[3]);
        assertTrue(sticker.flipX);
        assertArrayEquals(points, corners(sticker), 0.01f);

        view.showIcons = false;
        frame();
        // With icons hidden, a tap where the delete icon would be leaves the sticker in the list.
        tap(points[0], points[1]);
        assertEquals(1, view.getStickers().size());
        view.showIcons = true;
        // The sticker is selected again so the next frame places icons around it.
        view.setHandlingSticker(sticker);
        frame();
        tap(points[0], points[1]);
        assertTrue(view.getStickers().isEmpty());
        assertNull(view.getCurrentSticker());
        assertTrue(events.containsAll(Arrays.asList("onStickerZoomFinished", "onStickerFlipped", "onStickerDeleted")));
    }
}
