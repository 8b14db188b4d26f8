/*
 * Shows a full-screen crop dialog whose public image field must be set before the view is created,
 * because onViewCreated passes it to the crop view. A horizontal list of ratios switches the crop
 * frame between free-form and fixed shapes. Tapping the result view runs CropAsyncTask, which
 * shows the loading overlay, crops on a background thread, then hands the bitmap to listener and
 * dismisses the dialog. The instance is retained across configuration changes, and
 * onActivityCreated rebinds listener to the current activity, which must implement
 * CropResultListener or the cast throws.
 */
package app.photo.crop;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvatra.veromca.photocollage.R;
import app.ui.ratio.AspectRatioAdapter;

import aspectratio.AspectRatio;

import com.isseiaoki.simplecropview.CropImageView;

public class CropDialogFragment extends DialogFragment implements AspectRatioAdapter.OnRatioSelectedListener {
    public CropImageView cropView;
    public CropResultListener listener;
    public Bitmap image;
    public RelativeLayout loadingOverlay;

    /**
     * While loading, the dialog's window ignores touches and Back; passing false must follow every
     * true or the screen stays unresponsive.
     */
    public void showLoading(boolean isLoading) {
        setCancelable(!isLoading);
        if (isLoading) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingOverlay.setVisibility(View.VISIBLE);
        } else {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    @Override public void onRatioSelected(AspectRatio ratio) {
        // A ratio of exactly 10 by 10 switches to free cropping rather than a square; any other
        // pair, e.g. 16 by 9, fixes the frame to that proportion.
        if (ratio.x == 10 && ratio.y == 10) {
            cropView.setCropMode(CropImageView.CropMode.FREE);
        } else {
            cropView.setCustomRatio(ratio.x, ratio.y);
        }
    }
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retained dialog outlives a configuration change; its result goes to the new activity.
        listener = (CropResultListener) getActivity();
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AppTheme_Slide;
    }
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, including the image field, across configuration changes, so the
        // bitmap does not have to be passed in again after a rotation.
        setRetainInstance(true);
    }
    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature only works before content is added to the window, so the no-title and
        // fullscreen settings come before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.image_crop_view, container, false);

        // The adapter reports taps back through onRatioSelected, so each chosen ratio is applied
        // directly to cropView.
        AspectRatioAdapter ratioAdapter = new AspectRatioAdapter();
        ratioAdapter.listener = this;
        RecyclerView recyclerView = view.findViewById(R.id.rv_ratios);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(ratioAdapter);

        cropView = view.findViewById(R.id.crop_image);
        // Cropping starts free-form until the user picks a ratio.
        cropView.setCropMode(CropImageView.CropMode.FREE);

        view.findViewById(R.id.result_image).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A new task is built on every tap because an AsyncTask instance can execute only
                // once.
                new CropAsyncTask().execute();
            }
        });

        view.findViewById(R.id.button_rotate).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each tap adds a further 90 degrees to the current rotation.
                cropView.rotateImage(CropImageView.RotateAngle.ROTATE_90D);
            }
        });

        loadingOverlay = view.findViewById(R.id.loading_overlay);
        // hidden until a crop is running
        loadingOverlay.setVisibility(View.GONE);

        view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CropDialogFragment.this.dismiss();
            }
        });
        return view;
    }
    @Override public void onStart() {
        super.onStart();
        // The window exists by onStart, so it is sized to fill the screen with a black background
        // here; getDialog can be null when the fragment is not shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The crop view receives the bitmap after the view exists; a null image leaves it empty.
        cropView.setImageBitmap(image);
    }

    public interface CropResultListener {
        void onCropped(Bitmap image);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so input stays blocked for the whole crop.
     */
    public class CropAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            return cropView.getCroppedBitmap();
        }

        @Override
        public void onPostExecute(Bitmap croppedImage) {
            // Touch input and cancelling are restored before the result is delivered and the
            // dialog is dismissed.
            showLoading(false);
            listener.onCropped(croppedImage);
            dismiss();
        }
    }
}
