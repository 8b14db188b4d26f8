/*
 * Tests for PhotoPickerActivity as the single-photo picker. AsyncTask work runs inline, and test
 * images are written under the shadow external storage with set modification times. start passes
 * the options the picker is opened with, and the tests check that the fragment takes them. They
 * also check that photos appear newest first, with a dot folder and a GIF left out. A tap is
 * expected to open EditImageActivity with that path and finish the picker, and an empty device
 * shows nothing while up or back leave.
 */
package com.zalvatra.veromca.photocollage.features.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.collage.editor.core.features.picker.fragment.PhotoPickerFragment;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {
    /**
     * A fixed base time, so the order of the offsets below is the same on every run.
     */
    static final long NOW = 1_700_000_000_000L;
    File root;

    @Before
    public void runTasksInPlace() {
        // Runnable::run makes AsyncTask work run synchronously on the calling thread, so the photo
        // scan completes during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = Environment.getExternalStorageDirectory();
    }

    File image(String path, long time) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The modification time is the key the test expects the list to be sorted by, newest
        // first.
        file.setLastModified(time);
        return file;
    }

    /** Started as SinglePhotoPermissionListener starts it, with a column count of 4. */
    PhotoPickerActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra("MAX_COUNT", 1).putExtra("PREVIEW_ENABLED", false).putExtra("SHOW_CAMERA", false)
                .putExtra("column", 4);
        PhotoPickerActivity activity = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsThePhotosNewestFirstAndATapOpensTheEditor() throws Exception {
        File older = image("DCIM/Camera/older.jpg", NOW - 5000);
        // The upper-case .JPG extension is still expected in the list.
        File newest = image("Pictures/Beach/newest.JPG", NOW);
        File middle = image("DCIM/Camera/middle.png", NOW - 2000);
        // Neither this file in a dot folder nor the GIF below appears in the expected list.
        image("Pictures/.thumbs/hidden.jpg", NOW);
        image("Download/anim.gif", NOW);
        PhotoPickerActivity activity = start();
        PhotoPickerFragment fragment = activity.pickerFragment;

        assertEquals(1, fragment.maxCount);
        assertFalse(fragment.showCamera);
        assertFalse(fragment.previewEnabled);
        assertEquals(4, ((GridLayoutManager) fragment.photoGrid.getLayoutManager()).getSpanCount());
        assertNotNull(fragment.photoAdapter.pickerOptionListener);
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath(), older.getPath()), fragment.photoAdapter.photos);
        // The grid is expected to lay out exactly the three listed photos.
        assertEquals(3, fragment.photoGrid.getChildCount());

        // Position 1 is middle.png, the second newest.
        View second = fragment.photoGrid.getLayoutManager().findViewByPosition(1);
        second.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(middle.getPath()), next.getStringArrayListExtra("SELECTED_PHOTOS"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyDeviceShowsNoPhotoAndUpOrBackLeaves() {
        PhotoPickerActivity activity = start();
        assertEquals(0, activity.pickerFragment.photoAdapter.getItemCount());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // The first activity is already finishing, so back is checked on a second instance.
        PhotoPickerActivity other = start();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
