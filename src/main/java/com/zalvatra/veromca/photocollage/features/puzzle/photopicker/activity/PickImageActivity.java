package com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

import app.constant.AppConstants;
import app.photopicker.adapter.AlbumGridAdapter;
import app.photopicker.adapter.ImageGridAdapter;
import app.photopicker.callback.ImageSelectionCallback;
import app.photopicker.callback.PickerCallback;
import app.photopicker.model.PhotoItem;
import app.photopicker.sort.ModifiedDateComparator;
import app.photopicker.sort.SortAlbumTask;
import app.photopicker.sort.SortByNameListener;
import app.photopicker.sort.SortOptionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Multi-image picker for the collage: lists the albums of the device's storage, shows the images of
 * a tapped album and collects the tapped images in the selected strip. Done opens the collage with
 * the chosen paths once at least minImages are picked.
 */
public class PickImageActivity extends AppCompatActivity implements PickerCallback, ImageSelectionCallback {

    /**
     * Extra holding the chosen paths (a String ArrayList) for PuzzleViewActivity.
     */
    public static final String KEY_DATA_RESULT = "KEY_DATA_RESULT";
    public static final String KEY_LIMIT_MAX_IMAGE = "KEY_LIMIT_MAX_IMAGE";
    public static final String KEY_LIMIT_MIN_IMAGE = "KEY_LIMIT_MIN_IMAGE";

    /**
     * Defaults used if the extras below are absent.
     */
    public int maxImages = 9;
    public int minImages = 2;
    /**
     * The chosen sort of the album dialog: 0 name, 1 date, 2 size.
     */
    public int sortType = 1;

    public ArrayList<PhotoItem> albums = new ArrayList<>();
    public ArrayList<PhotoItem> images = new ArrayList<>();
    /**
     * In tap order; done passes the paths in this order.
     */
    public ArrayList<PhotoItem> selectedImages = new ArrayList<>();

    public GridView albumGridView;
    public GridView imageGridView;
    public ImageGridAdapter imageAdapter;
    public HorizontalScrollView selectedScrollView;
    public LinearLayout selectedContainer;
    public TextView selectedCountText;
    public AlertDialog sortDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout brings its own toolbar as the action bar, so the window's is turned off first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pick_image);
        setSupportActionBar(findViewById(R.id.toolbar));

        maxImages = getIntent().getIntExtra(KEY_LIMIT_MAX_IMAGE, 9);
        minImages = getIntent().getIntExtra(KEY_LIMIT_MIN_IMAGE, 2);
        getSupportActionBar().setTitle(R.string.pick_image_title);

        albumGridView = findViewById(R.id.album_grid);
        imageGridView = findViewById(R.id.image_grid);
        selectedScrollView = findViewById(R.id.selected_scroll);
        selectedContainer = findViewById(R.id.selected_container);
        selectedCountText = findViewById(R.id.selected_count);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // Shows 0 of maxImages, so it must come after the extras are read.
        updateSelectedCount();

        // The storage walk touches the disk, so it runs off the main thread.
        new LoadAlbumsTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sort) {
            // A visible image grid means an album is open, so sorting applies to its images.
            if (imageGridView.getVisibility() == View.VISIBLE) {
                showDialogSortImages();
            } else {
                showDialogSortAlbum();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back from an album's images returns to the album list; back from the album list leaves.
     */
    @Override
    public void onBackPressed() {
        if (imageGridView.getVisibility() == View.VISIBLE) {
            imageGridView.setVisibility(View.GONE);
            getSupportActionBar().setTitle(R.string.pick_image_title);
        } else {
            super.onBackPressed();
        }
    }

    public void showDialogSortAlbum() {
        sortDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.sort_by)
                .setSingleChoiceItems(R.array.album_sort_options, sortType, new SortOptionListener(this))
                .create();
        sortDialog.show();
    }

    public void showDialogSortImages() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.sort_by)
                .setItems(R.array.image_sort_options, new SortByNameListener(this))
                .show();
    }

    /**
     * Binds the album list, in its current order, to the album grid.
     */
    public void refreshAlbums() {
        // A new adapter on each call, so a reordered album list shows in its new order.
        AlbumGridAdapter albumAdapter = new AlbumGridAdapter(this, R.layout.item_album, albums);
        albumAdapter.callback = this;
        albumGridView.setAdapter(albumAdapter);
    }

    public void updateSelectedCount() {
        selectedCountText.setText(getString(R.string.pick_image_selected_count, selectedImages.size(), maxImages));
    }

    /**
     * Fewer than minImages shows a message; otherwise the collage opens with the chosen paths.
     */
    public void done() {
        // Only the minimum is checked here.
        if (selectedImages.size() < minImages) {
            Toast.makeText(this, getString(R.string.pick_image_min_message, minImages), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoItem item : selectedImages) {
            paths.add(item.path);
        }
        Intent intent = new Intent(this, PuzzleViewActivity.class);
        intent.putStringArrayListExtra(KEY_DATA_RESULT, paths);
        // The picker is not finished, so back from the collage returns here with the selection
        // kept.
        startActivity(intent);
    }

    /**
     * Size of a file, or the total size of everything under a folder.
     */
    public static long getFileSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            // listFiles gives null for an unreadable folder, which then counts as 0.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getFileSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    public static boolean isImage(File file) {
        String name = file.getName();
        for (String extension : AppConstants.imageExtensions) {
            // endsWith is case-sensitive, so which names match depends on the casing of
            // AppConstants.imageExtensions.
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Image files directly inside a folder.
     */
    public static ArrayList<PhotoItem> listImages(String folderPath) {
        ArrayList<PhotoItem> result = new ArrayList<>();
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isImage(file)) {
                    // The file path serves as both path and thumbnail.
                    result.add(new PhotoItem(file.getName(), file.getAbsolutePath(), file.getAbsolutePath()));
                }
            }
        }
        return result;
    }

    /**
     * Walks the folders under dir (hidden ones skipped) and adds one album for each folder that
     * holds images, with its newest image as thumbnail.
     */
    public static void findAlbums(File dir, ArrayList<PhotoItem> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        File newest = null;
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders whose name starts with "." are skipped, together with everything under
                // them.
                if (!file.getName().startsWith(".")) {
                    findAlbums(file, result);
                }
            } else if (isImage(file) && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        if (newest != null) {
            // Subfolders are added before their parent, since the recursion runs inside the loop.
            // Folders with the same name become separate albums with the same name.
            result.add(new PhotoItem(dir.getName(), dir.getAbsolutePath(), newest.getAbsolutePath()));
        }
    }

    /**
     * Finds the albums off the main thread, then sorts them newest first.
     */
    public class LoadAlbumsTask extends AsyncTask<Void, Void, ArrayList<PhotoItem>> {
        @Override
        protected ArrayList<PhotoItem> doInBackground(Void... params) {
            ArrayList<PhotoItem> found = new ArrayList<>();
            // A storage root that cannot be listed gives no albums.
            findAlbums(Environment.getExternalStorageDirectory(), found);
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<PhotoItem> found) {
            // Filled in place, so anything holding the albums list sees the new contents.
            albums.clear();
            albums.addAll(found);
            new SortAlbumTask(PickImageActivity.this).execute();
        }
    }

    /**
     * Loads one album's images, newest first, into the image list that the image grid shows.
     */
    public class LoadAlbumImagesTask extends AsyncTask<Void, Void, ArrayList<PhotoItem>> {
        public final String folderPath;

        public LoadAlbumImagesTask(String folderPath) {
            this.folderPath = folderPath;
        }

        @Override
        protected void onPreExecute() {
            // Cleared first so the grid does not show the previous album while this one loads;
            // imageAdapter must already be set.
            images.clear();
            imageAdapter.notifyDataSetChanged();
        }

        @Override
        protected ArrayList<PhotoItem> doInBackground(Void... params) {
            ArrayList<PhotoItem> found = listImages(folderPath);
            Collections.sort(found, new ModifiedDateComparator(this));
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<PhotoItem> found) {
            // Replaces the list in place, so the adapter bound to it shows the new images.
            images.clear();
            images.addAll(found);
            imageAdapter.notifyDataSetChanged();
        }
    }
}
