/*
 * A full-screen dialog that shows a source bitmap beside a strip of variant thumbnails. The user
 * previews one variant and then applies it to the host's puzzle view. A tap in ThumbnailAdapter
 * comes back through onPathSelected, which runs LoadBitmapTask. The task locks the dialog, builds
 * the preview from sourceBitmap and that path off the main thread, shows it, then unlocks. The
 * apply button takes whatever bitmap the preview shows, hands it to the puzzle view and dismisses.
 */
package app.gallery.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

import java.util.Arrays;
import java.util.List;

public class ImagePickerDialog extends DialogFragment implements PathSelectListener {

    /**
     * A marker with no methods. The apply button casts the host to PuzzleViewActivity, so any host
     * stored here must be that activity.
     */
    public interface PuzzleHost  {
    }

    public PuzzleHost host;
    /**
     * sourceBitmap and bitmaps must be assigned before the view is created. bitmaps drives the
     * thumbnail count, and sourceBitmap is the first preview and the input to every load.
     */
    public Bitmap sourceBitmap;
    public List<Bitmap> bitmaps;
    public RecyclerView thumbnailList;
    public ImageView previewView;
    public RelativeLayout progressLayout;

    /**
     * While loading, the dialog's window ignores touches and Back, so every call with true needs a
     * later call with false.
     */
    public void setLoading(boolean isLoading) {
        // FLAG_NOT_TOUCHABLE is passed as both value and mask, so only that bit changes and the
        // other window flags stay as they were.
        setCancelable(!isLoading);
        if (isLoading) {
            getDialog().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            progressLayout.setVisibility(View.VISIBLE);

        } else {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPathSelected(String path) {
        // Each selection starts a new task. Loading blocks touches on the window, so another
        // thumbnail tap cannot start a second task until this one finishes.
        new LoadBitmapTask().execute(path);
    }

    public class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public Bitmap doInBackground(String... paths) {
            // Only the first path is used, because onPathSelected always executes with exactly
            // one.
            return BitmapLoader.loadBitmap(sourceBitmap, paths[0]);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // This runs on the main thread, so the preview can be updated here. The lock is
            // released only after the new bitmap is shown.
            previewView.setImageBitmap(bitmap);
            setLoading(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The window animation style is set by resource ID once the activity exists and the dialog
        // window is available.
        getDialog().getWindow().getAttributes().windowAnimations = 2131886281;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so these fields, including the
        // shared bitmaps list, live on with it.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must be called before the window gets its content, which is why it runs
        // first here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = inflater.inflate(2131558466, container, false);

        thumbnailList = view.findViewById(2131362258);
        // The adapter shares the bitmaps list and receives BitmapLoader.items as a fixed-size list
        // view. This dialog is the adapter's PathSelectListener.
        thumbnailList.setAdapter(new ThumbnailAdapter(bitmaps,
                this,
                getContext(),
                Arrays.asList(BitmapLoader.items)));

        previewView = view.findViewById(2131362212);
        previewView.setImageBitmap(sourceBitmap);

        view.findViewById(2131362092).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The preview always comes from setImageBitmap, so its drawable is a
                // BitmapDrawable. The bitmap is then sent to the host's puzzle view with an empty
                // string as the second replace argument.
                Bitmap bitmap = ((BitmapDrawable) previewView.getDrawable()).getBitmap();

                ((PuzzleViewActivity)host).puzzleView.replace(bitmap, "");

                dismiss();
            }
        });

        progressLayout = view.findViewById(2131362134);
        // Hidden until setLoading(true) shows it.
        progressLayout.setVisibility(View.GONE);

        view.findViewById(2131362080).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the list object passed in, so whoever supplied it also sees it empty afterwards.
        bitmaps.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The size and background are applied in onStart, once the dialog exists. getDialog
            // can return null when the fragment is not shown as a dialog, hence the check.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


}
