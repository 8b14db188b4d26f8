/*
 * Shows every image found under external storage in a grid, newest first, and opens the editor on
 * the photo the user taps. onCreate reads the grid options from the arguments and creates the
 * adapter. onCreateView attaches that adapter to the grid and starts LoadPhotosTask. The task
 * walks the storage tree through findPhotos and isPhoto on a background thread, sorts the files by
 * modification time and fills the adapter's path list on the main thread. Each cell's click
 * listener calls openEditor, which starts EditImageActivity with that single path and finishes the
 * host activity.
 */
package app.collage.editor.core.features.picker.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import app.collage.editor.core.features.picker.listener.PickerOptionListener;
import app.constant.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Grid of the device's photos, newest first. Tapping a photo opens the editor with it and closes
 * the picker.
 */
public class PhotoPickerFragment extends Fragment {

    public PhotoGridAdapter photoAdapter;
    public RecyclerView photoGrid;

    public int column = 3;
    public int maxCount = 9;
    public boolean showCamera;
    public boolean showGif;
    public boolean previewEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here; each option falls back to its default only when its key is
        // absent from the bundle.
        Bundle args = getArguments();
        column = args.getInt("column", 3);
        maxCount = args.getInt("count", 9);
        showCamera = args.getBoolean("camera", true);
        showGif = args.getBoolean("gif", false);
        previewEnabled = args.getBoolean("PREVIEW_ENABLED", true);

        // Made here rather than in onCreateView: PhotoPickerActivity sets the listener right after
        // adding the fragment, before the fragment's view exists.
        photoAdapter = new PhotoGridAdapter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        photoGrid = view.findViewById(R.id.photo_grid);
        // column also sets cell height in PhotoGridAdapter, so the grid's span and the square
        // cells always agree.
        photoGrid.setLayoutManager(new GridLayoutManager(getActivity(), column));
        photoGrid.setAdapter(photoAdapter);
        // A new task starts each time the view is created; onPostExecute clears the list first, so
        // a second run replaces the photos instead of adding duplicates.
        new LoadPhotosTask().execute();
        return view;
    }

    public boolean isPhoto(File file) {
        String name = file.getName();
        // With showGif set, ".gif" is matched in any letter case; the extensions in AppConstants
        // are compared against the name exactly as it is.
        if (showGif && name.toLowerCase().endsWith(".gif")) {
            return true;
        }
        for (String extension : AppConstants.imageExtensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the photos under dir, hidden folders skipped.
     */
    public void findPhotos(File dir, ArrayList<File> result) {
        // listFiles gives null for a folder that cannot be read, and that folder is then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Depth-first walk; folders whose names start with a dot are not entered, while files
            // are checked only by extension, and the order found is left for the caller to sort.
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    findPhotos(file, result);
                }
            } else if (isPhoto(file)) {
                result.add(file);
            }
        }
    }

    /**
     * Opens the editor with the tapped photo and closes the picker.
     */
    public void openEditor(String path) {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(path);
        Intent intent = new Intent(getActivity(), EditImageActivity.class);
        // The editor gets a list with one path under "SELECTED_PHOTOS".
        intent.putStringArrayListExtra("SELECTED_PHOTOS", photos);
        startActivity(intent);
        // Finishing the host activity means back from the editor does not return to the picker.
        getActivity().finish();
    }

    /**
     * Finds the device's photos off the main thread and shows them newest first.
     */
    public class LoadPhotosTask extends AsyncTask<Void, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<File> files = new ArrayList<>();
            findPhotos(Environment.getExternalStorageDirectory(), files);
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    // Arguments reversed for descending order: files changed at 100 and 200 give
                    // compare(100-file, 200-file) = 1, so the 200 file comes first.
                    return Long.compare(second.lastModified(), first.lastModified());
                }
            });
            ArrayList<String> paths = new ArrayList<>();
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
            return paths;
        }

        @Override
        protected void onPostExecute(ArrayList<String> paths) {
            // onPostExecute runs on the main thread, so the adapter's list is only changed where
            // RecyclerView reads it.
            photoAdapter.photos.clear();
            photoAdapter.photos.addAll(paths);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Square photo cells, column cells to a row.
     */
    public static class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
        public final PhotoPickerFragment fragment;
        public final ArrayList<String> photos = new ArrayList<>();
        public PickerOptionListener pickerOptionListener;

        public PhotoGridAdapter(PhotoPickerFragment fragment) {
            this.fragment = fragment;
        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_photo, parent, false);
            DisplayMetrics displayMetrics = parent.getResources().getDisplayMetrics();
            // Cell height is the screen width divided by the column count, so 1080 px and 3
            // columns give 360 px cells, square when the grid spans the screen.
            view.getLayoutParams().height = displayMetrics.widthPixels / fragment.column;
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            final String path = photos.get(position);
            Glide.with(fragment).load(new File(path)).placeholder(R.drawable.image_placeholder).centerCrop().into(holder.photo);
            // The listener is set on each bind because holders are reused for other positions;
            // path is captured per bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.openEditor(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        public static class PhotoViewHolder extends RecyclerView.ViewHolder {
            public final ImageView photo;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.picker_photo);
            }
        }
    }
}
