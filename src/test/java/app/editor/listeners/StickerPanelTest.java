/*
 * Robolectric tests of the photo editor's sticker controls. The alpha seek bar follows whichever
 * sticker a tap selects, and it changes only that sticker. The sticker picker's eleven pages match
 * their item lists and stay in step with the tab strip. The static helpers startEditor, idle and
 * tap are shared with other test classes, and tap stamps its events from the shared static time
 * counter, so each event is later than the one before.
 */
package app.editor.listeners;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.EditImageActivity;
import com.zalvatra.veromca.photocollage.features.sticker.adapter.RecyclerTabLayout;
import com.zalvatra.veromca.photocollage.photoeditor.PhotoEditorView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.adapter.ImageListAdapter;
import c.j.a.a.sticker.Sticker;
import utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {
    /**
     * Event clock for tap. Each event adds 10 ms, so two taps in a row give four events 10 ms
     * apart, which TextEditorDialogFragmentTest relies on for its double tap.
     */
    private static long time = 1000;

    /** The editor of a 300 x 200 photo, once it shows it (its view is then 320 x 213). */
    public static EditImageActivity startEditor() throws Exception {
        // Background AsyncTask work is held in this executor until runAll, so the activity
        // finishes setup before any queued background task runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // A blank 300x200 PNG in the app's cache dir is the photo to edit; PNG ignores the quality
        // value of 100.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo's path goes in as the only entry of the selected-photos extra, and setup
        // drives the activity through create, start and resume.
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, new Intent()
                .putStringArrayListExtra(EditImageActivity.EXTRA_SELECTED_PHOTOS,
                        new ArrayList<>(Arrays.asList(photo.getPath())))).setup().get();
        // Runs the held background work, then idles the main looper so the results it posted are
        // delivered; the image then fills 320 px of width, giving 200 × 320 / 300 ≈ 213 px of
        // height.
        background.runAll();
        idle();
        return activity;
    }

    /**
     * Advances the main looper's clock by 500 ms, running every task posted or falling due within
     * that time.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Sends a down and then an up at the same point in view coordinates, with downTime 0 and no
     * meta state.
     */
    public static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time += 10, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, time += 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void alphaBarShowsAndChangesOnlyTheSelectedSticker() throws Exception {
        EditImageActivity activity = startEditor();
        PhotoEditorView view = activity.photoEditorView;
        SeekBar bar = activity.stickerAlphaSeekBar;
        // Each bitmap becomes a sticker appended to the view's list, so index 0 is the 200x100 one
        // and index 1 is the 40x40 one added last.
        activity.onImageSelected(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        activity.onImageSelected(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        Sticker wide = view.getStickers().get(0).setAlpha(100);
        Sticker small = view.getStickers().get(1).setAlpha(200);

        // At x 70, left of the view's centre on its middle row (213 / 2 ≈ 106), only the wide
        // sticker is under the finger.
        tap(view, 70, 106);
        assertSame(wide, view.getCurrentSticker());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
        // Moving the bar writes its progress into the selected sticker's alpha only.
        bar.setProgress(40);
        assertEquals(40, wide.getAlpha());
        assertEquals(200, small.getAlpha());

        // The corner hits no sticker, so the selection clears and the bar hides.
        tap(view, 10, 10);
        assertNull(view.getCurrentSticker());
        assertEquals(View.GONE, bar.getVisibility());
        // Both stickers cover the centre, and the bar shows 200, so the small sticker added last
        // wins the hit.
        tap(view, 160, 106);
        assertEquals(200, bar.getProgress());
        // Removing the selected sticker leaves none selected, which hides the bar again.
        view.removeCurrentSticker();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pickerHasElevenPagesThatFollowTheTabs() throws Exception {
        EditImageActivity activity = startEditor();
        // The add-sticker button opens the picker, and idle lets its views lay out.
        activity.findViewById(R.id.btn_add_sticker).performClick();
        idle();
        ViewPager pager = activity.stickerViewPager;
        RecyclerTabLayout tabs = activity.stickerTabLayout;
        // The expected items of each page, in tab order.
        List<List<String>> pages = Arrays.asList(AppUtils.firstPageItems(), AppUtils.secondPageItems(),
                AppUtils.thirdPageItems(), AppUtils.fourthPageItems(), AppUtils.fifthPageItems(),
                AppUtils.sixthPageItems(), AppUtils.seventhPageItems(), AppUtils.eighthPageItems(),
                AppUtils.ninthPageItems(), AppUtils.tenthPageItems(), AppUtils.eleventhPageItems());
        assertEquals(11, tabs.getAdapter().getItemCount());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Builds page i into a throwaway container; its recycler's adapter must hold exactly
            // that page's list.
            View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(activity), i);
            RecyclerView list = page.findViewById(R.id.recyclerView);
            assertEquals(pages.get(i), ((ImageListAdapter) list.getAdapter()).images);
        }

        // Tapping a tab pages the pager; the indicator follows as the pages scroll (frames).
        tabs.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        View window = activity.getWindow().getDecorView();
        // Drawing the whole window to an offscreen bitmap stands in for a screen frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        window.draw(canvas);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, tabs.indicatorPosition);
        // Paging the pager directly, not through a tab, must also move the indicator and mark tab
        // 1's image as selected.
        pager.setCurrentItem(1);
        idle();
        window.draw(canvas);
        assertEquals(1, tabs.indicatorPosition);
        assertTrue(tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).isSelected());
    }
}
