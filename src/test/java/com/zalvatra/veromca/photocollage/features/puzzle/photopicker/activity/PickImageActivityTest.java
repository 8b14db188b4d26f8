/*
 * Tests for PickImageActivity, the collage photo picker. threeAlbums writes three image folders
 * plus non-image and dot folders under the shadow external storage, with file and folder times
 * set, and start opens the picker with at most 3 and at least 2 images. The helpers read grid item
 * names, tap grid rows and pick dialog options, and openCamera opens the Camera album. The tests
 * cover the album list, an album's images, the selection strip and its limit, the sort dialogs,
 * and Done opening PuzzleViewActivity with the chosen paths in tap order.
 */
package com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.photopicker.model.PhotoItem;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {
    /**
     * A fixed base time, so the order of the offsets below is the same on every run.
     */
    static final long NOW = 1_700_000_000_000L;
    File root;

    @Before
    public void runTasksInPlace() {
        // Runnable::run makes AsyncTask work run synchronously on the calling thread, so album
        // scans finish within setup and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = Environment.getExternalStorageDirectory();
    }

    /** Writes a size x size PNG; returns the file with its time set. */
    static File image(File folder, String name, int size, long time) throws Exception {
        // The side length sets each file's size, which gives the albums the sizes described above;
        // PNG keeps the bitmap lossless.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** Beach: newest, smallest; Camera: oldest, largest; Zoo in between. */
    void threeAlbums() throws Exception {
        File camera = new File(root, "DCIM/Camera");
        image(camera, "a.png", 60, NOW - 5000);
        image(camera, "b.png", 60, NOW - 1000);
        image(camera, "c.png", 60, NOW - 3000);
        File zoo = new File(root, "Pictures/Zoo");
        image(zoo, "z.png", 30, NOW);
        File beach = new File(root, "Pictures/Beach");
        image(beach, "x.png", 4, NOW);
        // Documents holds only a text file, and .thumbs is a dot folder; neither appears in the
        // expected album list.
        new File(root, "Documents").mkdirs();
        new File(root, "Documents/notes.txt").createNewFile();
        image(new File(root, "Pictures/.thumbs"), "t.png", 4, NOW);
        // Folder times are set last because adding a file to a folder updates the folder's
        // modification time.
        camera.setLastModified(NOW - 20000);
        zoo.setLastModified(NOW - 10000);
        beach.setLastModified(NOW);
    }

    PickImageActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickImageActivity.class)
                .putExtra(PickImageActivity.KEY_LIMIT_MAX_IMAGE, 3)
                .putExtra(PickImageActivity.KEY_LIMIT_MIN_IMAGE, 2);
        PickImageActivity activity = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((PhotoItem) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    static void tap(GridView grid, int position) {
        // getView is called with no recycled view, so a fresh row is built and its own click
        // handling is exercised.
        grid.getAdapter().getView(position, null, grid).performClick();
        idle();
    }

    PickImageActivity openCamera() throws Exception {
        threeAlbums();
        PickImageActivity activity = start();
        // Position 2 is Camera in the newest-first album order.
        tap(activity.albumGridView, 2);
        return activity;
    }

    @Test
    public void listsAlbumsNewestFirstUnderItsTitle() throws Exception {
        threeAlbums();
        PickImageActivity activity = start();

        assertEquals(3, activity.maxImages);
        assertEquals("Albums", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Beach", "Zoo", "Camera"), names(activity.albumGridView));
        View row = activity.albumGridView.getAdapter().getView(0, null, activity.albumGridView);
        assertEquals("Beach", ((TextView) row.findViewById(R.id.album_title)).getText().toString());
        assertEquals(new File(root, "Pictures/Beach/x.png").getPath(),
                ((PhotoItem) activity.albumGridView.getAdapter().getItem(0)).thumbnailPath);
    }

    @Test
    public void emptyDeviceShowsNoAlbum() {
        PickImageActivity activity = start();

        assertEquals(0, activity.albumGridView.getAdapter().getCount());
        assertEquals("Albums", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void albumShowsItsImagesNewestFirstAndBackReturns() throws Exception {
        PickImageActivity activity = openCamera();

        assertEquals(View.VISIBLE, activity.imageGridView.getVisibility());
        assertEquals("Camera", activity.getSupportActionBar().getTitle().toString());
        // Newest first: b at NOW - 1000, c at NOW - 3000, then a at NOW - 5000.
        assertEquals(Arrays.asList("b.png", "c.png", "a.png"), names(activity.imageGridView));

        activity.onBackPressed();
        assertEquals(View.GONE, activity.imageGridView.getVisibility());
        assertEquals("Albums", activity.getSupportActionBar().getTitle().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappedImagesFillTheStripUpToTheLimitAndCanBeRemoved() throws Exception {
        PickImageActivity activity = openCamera();
        for (int i = 0; i < 3; i++) {
            tap(activity.imageGridView, i);
        }
        assertEquals(3, activity.selectedContainer.getChildCount());
        assertEquals("Selected 3 / 3", activity.selectedCountText.getText().toString());

        // A fourth tap, once the limit of 3 is reached, is expected to show a toast and leave the
        // selection unchanged.
        tap(activity.imageGridView, 0);
        assertEquals("Limit 3 images", ShadowToast.getTextOfLatestToast());
        assertEquals(3, activity.selectedImages.size());

        // Removing strip entry 1 (c.png) leaves b.png and a.png in tap order, and the count text
        // follows.
        activity.selectedContainer.getChildAt(1).findViewById(R.id.btn_remove_selected).performClick();
        assertEquals(2, activity.selectedContainer.getChildCount());
        assertEquals("Selected 2 / 3", activity.selectedCountText.getText().toString());
        assertEquals(Arrays.asList("b.png", "a.png"),
                Arrays.asList(activity.selectedImages.get(0).name, activity.selectedImages.get(1).name));
    }

    static void choose(AlertDialog dialog, int option) {
        // performItemClick with no view passes the option index as both the position and the id.
        dialog.getListView().performItemClick(null, option, option);
        idle();
    }

    @Test
    public void sortDialogsReorderAlbumsAndImages() throws Exception {
        PickImageActivity activity = openCamera();
        activity.onBackPressed();

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        choose(activity.sortDialog, 0);
        // Option 0 is expected to give name order.
        assertEquals(Arrays.asList("Beach", "Camera", "Zoo"), names(activity.albumGridView));
        assertFalse(activity.sortDialog.isShowing());
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        choose(activity.sortDialog, 2);
        assertEquals(Arrays.asList("Camera", "Zoo", "Beach"), names(activity.albumGridView));
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        choose(activity.sortDialog, 1);
        // Option 1 is expected to restore the newest-first order, and sortType records it as 1.
        assertEquals(Arrays.asList("Beach", "Zoo", "Camera"), names(activity.albumGridView));
        assertEquals(1, activity.sortType);

        tap(activity.albumGridView, 2);
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        // Inside an album the sort dialog is read as the latest dialog shown rather than from
        // sortDialog, and option 0 is expected to give name order for the images.
        choose((AlertDialog) ShadowDialog.getLatestDialog(), 0);
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), names(activity.imageGridView));
        assertEquals(View.VISIBLE, activity.imageGridView.getVisibility());
    }

    @Test
    public void doneNeedsTheMinimumThenOpensTheCollageWithThePaths() throws Exception {
        PickImageActivity activity = openCamera();
        // Position 1 is c.png; with one image, Done is below the minimum of 2.
        tap(activity.imageGridView, 1);
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals("Please select at least 2 images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(activity.imageGridView, 0);
        activity.findViewById(R.id.btn_done).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzleViewActivity.class.getName(), next.getComponent().getClassName());
        File camera = new File(root, "DCIM/Camera");
        // Paths are expected in tap order, c.png then b.png, and the picker is not expected to
        // finish after starting the collage.
        assertEquals(Arrays.asList(new File(camera, "c.png").getPath(), new File(camera, "b.png").getPath()),
                next.getStringArrayListExtra(PickImageActivity.KEY_DATA_RESULT));
        assertFalse(activity.isFinishing());
    }
}
