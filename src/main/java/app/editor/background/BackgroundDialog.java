/*
 * Runs a full-screen, retained dialog where the user builds a background around a photo before
 * handing a flattened image back to the editor. Three tabs switch between the ratio list, the
 * pattern list and the adjust panel. Ratio taps resize and centre previewFrame. Colour taps set
 * colorPreview's background and padding, and the seek bar sets its margins. Pattern taps arrive
 * from BackgroundAdapter, which writes previewFrame and blurPreview directly. Done draws
 * previewFrame into a bitmap, SaveBitmapTask processes it off the main thread, and the result goes
 * to EditImageActivity before the dialog closes.
 */
package app.editor.background;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.tools.EditMode;
import app.gallery.dialog.BitmapLoader;
import app.ui.picker.ColorAdapter;
import app.ui.picker.OnColorSelectedListener;
import app.ui.ratio.AspectRatioAdapter;

import aspectratio.AspectRatio;

import utils.AppUtils;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

public class BackgroundDialog extends DialogFragment implements AspectRatioAdapter.OnRatioSelectedListener, BackgroundAdapter.BackgroundListener, OnColorSelectedListener {
    /**
     * photoBitmap and blurBitmap must be set before the view is created, as onCreateView hands
     * them to colorPreview and blurPreview.
     */
    public Bitmap photoBitmap;
    public RelativeLayout progressOverlay;
    public ImageView colorPreview;
    public RecyclerView ratioList;
    public LinearLayout adjustPanel;
    public ConstraintLayout root;
    public FrameLayout previewFrame;
    public ImageView blurPreview;
    public TextView tabAdjust;
    public TextView tabBackgrounds;
    public TextView tabColors;
    /**
     * Host activity, reassigned on each activity creation; closing and applying cast it to
     * EditImageActivity.
     */
    public EditorListener editor;
    public RecyclerView patternList;
    public Bitmap blurBitmap;

    /**
     * Called with true from SaveBitmapTask.onPreExecute and with false from onPostExecute, both on
     * the main thread; the calls must pair up, or the dialog stays uncancelable and ignores
     * touches.
     */
    public void setProgressVisible(boolean visible) {
        setCancelable(!visible);
        if (visible) {
            // Blocks touches and Back on the dialog's window while the snapshot is processed, so
            // the user cannot change the preview, close it or press Done again mid-task.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressOverlay.setVisibility(View.VISIBLE);
        } else {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRatioSelected(AspectRatio ratio) {
        // The screen width bounds the frame's width and root's current height bounds its height;
        // root must already be laid out, or that height is zero.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = root.getHeight();
        // fit the preview into the screen width and the available height
        int[] dimensions;
        // With r = ratio.getRatio(), screen width 1080 and root height 1500: a taller ratio with r
        // = 0.5625 gives width 0.5625 × 1500 = 843, which is under 1080, so 843 × 1500; a width
        // reaching the screen is pinned to 1080 with height 1080 / r.
        if (ratio.y > ratio.x) {
            int width = (int) (ratio.getRatio() * height);
            if (width < size.x)
                dimensions = new int[]{width, height};
            else
                dimensions = new int[]{size.x, (int) (size.x / ratio.getRatio())};
        } else {
            // Other ratios, square included, start from the full width: r = 1.5 gives 1080 / 1.5 =
            // 720, which fits in 1500, so 1080 × 720; with root only 600 high, 720 would overflow
            // and the frame becomes 1.5 × 600 = 900 × 600.
            int fittedHeight = (int) (size.x / ratio.getRatio());
            if (fittedHeight > height)
                dimensions = new int[]{(int) (ratio.getRatio() * height), height};
            else
                dimensions = new int[]{size.x, fittedHeight};
        }

        // The fresh LayoutParams carry no constraints, so the set reattaches all four sides to
        // root; pinning opposite sides with zero margin centres the frame, while clone keeps the
        // other children's constraints.
        previewFrame.setLayoutParams(new ConstraintLayout.LayoutParams(dimensions[0], dimensions[1]));
        ConstraintSet set = new ConstraintSet();
        set.clone(root);
        set.connect(previewFrame.getId(), ConstraintSet.TOP, root.getId(), ConstraintSet.TOP, 0);
        set.connect(previewFrame.getId(), ConstraintSet.LEFT, root.getId(), ConstraintSet.LEFT, 0);
        set.connect(previewFrame.getId(), ConstraintSet.BOTTOM, root.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(previewFrame.getId(), ConstraintSet.RIGHT, root.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(root);
    }

    @Override
    public void onColorSelected(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        colorPreview.setBackgroundColor(Color.parseColor(color));
        // Only the exact string "#00000000" removes the padding; any other colour gets 3 dp of
        // padding, and the background shows as a strip around the image.
        if (!color.equals("#00000000")) {
            int margin = AppUtils.dpToPx(getContext(), 3);
            colorPreview.setPadding(margin, margin, margin, margin);
        } else
            colorPreview.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retained dialog outlives a configuration change; its result goes to the new activity.
        editor = (EditorListener) getActivity();
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with photoBitmap and blurBitmap, across a configuration change;
        // onCreateView runs again and rebuilds every view field from the new layout.
        setRetainInstance(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both window calls come before the dialog's content is set, which requestFeature
        // requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        AspectRatioAdapter adapter = new AspectRatioAdapter(true);
        // Ratio taps come back through onRatioSelected.
        adapter.listener = this;
        progressOverlay = view.findViewById(R.id.layoutBlur);
        progressOverlay.setVisibility(View.GONE);
        ratioList = view.findViewById(R.id.colorList);
        ratioList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ratioList.setAdapter(adapter);
        patternList = view.findViewById(R.id.patternList);
        patternList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        patternList.setAdapter(new BackgroundAdapter(getContext(), this));
        // The pattern list and the adjust panel start hidden.
        patternList.setVisibility(View.GONE);
        tabColors = view.findViewById(R.id.tabColors);

        // Each tab listener shows one of ratioList, patternList and adjustPanel, hides the other
        // two and restyles all three tabs; they use fields assigned further down, which works
        // because a click can only come after onCreateView returns.
        tabColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratioList.setVisibility(View.VISIBLE);
                patternList.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                tabColors.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tabColors.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_active));
                tabBackgrounds.setTextColor(ContextCompat.getColor(getContext(), R.color.mutedGray));
                tabAdjust.setTextColor(ContextCompat.getColor(getContext(), R.color.mutedGray));
                tabBackgrounds.setBackgroundResource(0);
                tabAdjust.setBackgroundResource(0);
            }
        });

        tabBackgrounds = view.findViewById(R.id.tabBackgrounds);
        tabBackgrounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratioList.setVisibility(View.GONE);
                patternList.setVisibility(View.VISIBLE);
                adjustPanel.setVisibility(View.GONE);
                tabBackgrounds.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tabBackgrounds.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_active));
                tabColors.setTextColor(ContextCompat.getColor(getContext(), R.color.mutedGray));
                tabAdjust.setTextColor(ContextCompat.getColor(getContext(), R.color.mutedGray));
                tabColors.setBackgroundResource(0);
                tabAdjust.setBackgroundResource(0);
            }
        });
        adjustPanel = view.findViewById(R.id.adjustPanel);
        adjustPanel.setVisibility(View.GONE);
        tabAdjust = view.findViewById(R.id.tabAdjust);
        tabAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustPanel.setVisibility(View.VISIBLE);
                ratioList.setVisibility(View.GONE);
                patternList.setVisibility(View.GONE);
                tabAdjust.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tabAdjust.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_active));
                tabBackgrounds.setTextColor(ContextCompat.getColor(getContext(), R.color.mutedGray));
                tabColors.setTextColor(ContextCompat.getColor(getContext(), R.color.mutedGray));
                tabBackgrounds.setBackgroundResource(0);
                tabColors.setBackgroundResource(0);
            }
        });
        RecyclerView colorsList = view.findViewById(R.id.casualColors);
        colorsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorsList.setHasFixedSize(true);
        // Colour taps come back through onColorSelected.
        colorsList.setAdapter(new ColorAdapter(getContext(), this, true));

        ((SeekBar) view.findViewById(R.id.seekBarMargin)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress counts dp and becomes an equal margin on all sides inside
                // colorPreview's FrameLayout parent, so progress 10 insets it by 10 dp; setting
                // the params again makes the layout update.
                int margin = AppUtils.dpToPx(getContext(), progress);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) colorPreview.getLayoutParams();
                params.setMargins(margin, margin, margin, margin);
                colorPreview.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.colorPreview = view.findViewById(R.id.colorPreview);
        this.colorPreview.setImageBitmap(this.photoBitmap);
        // adjustViewBounds lets the ImageView size itself to the bitmap's aspect ratio.
        this.colorPreview.setAdjustViewBounds(true);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.root = view.findViewById(R.id.root);
        this.blurPreview = view.findViewById(R.id.imageBlur);
        this.blurPreview.setImageBitmap(this.blurBitmap);
        this.previewFrame = view.findViewById(R.id.previewFrame);
        // Before any ratio is chosen, the frame is a square as wide as the screen, such as 1080 ×
        // 1080, centred by the constraint set below as in onRatioSelected.
        this.previewFrame.setLayoutParams(new ConstraintLayout.LayoutParams(size.x, size.x));
        ConstraintSet set = new ConstraintSet();
        set.clone(this.root);
        set.connect(this.previewFrame.getId(), ConstraintSet.TOP, this.root.getId(), ConstraintSet.TOP, 0);
        set.connect(this.previewFrame.getId(), ConstraintSet.LEFT, this.root.getId(), ConstraintSet.LEFT, 0);
        set.connect(this.previewFrame.getId(), ConstraintSet.BOTTOM, this.root.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(this.previewFrame.getId(), ConstraintSet.RIGHT, this.root.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(this.root);
        view.findViewById(R.id.imageClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As after Done, the editor is back on its tools bar.
                ((EditImageActivity) editor).currentMode = EditMode.NONE;
                dismiss();
            }
        });
        view.findViewById(R.id.imageDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // snapshot the preview frame as it is shown
                View frame = previewFrame;
                // The frame must be laid out, since createBitmap rejects a zero width or height;
                // draw renders the frame and its visible children into the bitmap.
                Bitmap snapshot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                frame.draw(new Canvas(snapshot));
                // Ownership of the snapshot passes to the task, which recycles it after
                // processing.
                new SaveBitmapTask().execute(snapshot);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The blur bitmap is owned by this dialog and is freed with it, not with a view that a
        // configuration change recreates; photoBitmap is only dereferenced, not recycled, because
        // it is not owned here.
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        this.photoBitmap = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog; otherwise the window is
        // stretched to fill the screen on a black background.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Empty marker; editor is still cast to EditImageActivity, so the host must be that activity.
     */
    public interface EditorListener {
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, so the progress
     * overlay and touch block cover the whole job.
     */
    public class SaveBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            setProgressVisible(true);
        }

        @Override
        public Bitmap doInBackground(Bitmap... params) {
            // Only the processed result leaves the worker; the snapshot is recycled here and its
            // array slot cleared, so nothing may use it afterwards.
            Bitmap result = BitmapLoader.process(params[0]);
            params[0].recycle();
            params[0] = null;
            return result;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // Touches and cancelling come back first; then the result goes to the editor's photo
            // view, the editor returns to mode NONE and is told of the change, and the dialog
            // closes.
            setProgressVisible(false);
            EditImageActivity editImageActivity = (EditImageActivity) editor;
            editImageActivity.photoEditorView.setImageSource(result);
            editImageActivity.currentMode = EditMode.NONE;
            editImageActivity.onModeChanged();
            dismiss();
        }
    }
}
