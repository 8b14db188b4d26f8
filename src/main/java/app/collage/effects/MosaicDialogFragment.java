/*
 * Runs a full-screen dialog in which the user brushes strokes over a photo, with a chosen blur or
 * mosaic bitmap as the layer beneath. Building the view shows sourceBitmap in the mosaic view and
 * makes a blurred copy for the preview and default effect. It also wires the effect list, brush
 * size, undo, redo, Done and Cancel. The effect adapter writes blurredBitmap and the preview
 * directly. Done runs SaveTask: the dialog locks, the layers are composited off the main thread,
 * and the result goes to the host activity's photo editor before the dialog closes. The caller
 * must set sourceBitmap before the view is created.
 */
package app.collage.effects;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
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
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.tools.EditMode;
import app.gallery.dialog.BitmapLoader;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.EditImageActivity;
import com.zalvatra.veromca.photocollage.features.mosaic.MosaicView;
import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;

import java.util.ArrayList;

public class MosaicDialogFragment extends DialogFragment implements EffectAdapter.EffectListener
{
    /**
     * Set by the caller before onCreateView reads it; shown in the mosaic view and read again by
     * SaveTask.
     */
    public Bitmap sourceBitmap;
    /**
     * Current effect layer, owned by this fragment: first the blur made in onCreateView, then
     * replaced by the adapter on blur or mosaic taps.
     */
    public Bitmap blurredBitmap;

    /**
     * Assigned in onActivityCreated; SaveTask casts it to EditImageActivity to deliver the result.
     */
    public EditorHost      host;

    public SeekBar         brushSizeBar;
    public SeekBar         intensitySeekBar;
    public RelativeLayout  progressOverlay;

    public MosaicView      mosaicView;
    public ImageView       previewView;
    public RecyclerView    effectList;

    public MosaicDialogFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The retained dialog outlives a configuration change; its result goes to the new activity.
        host = (EditorHost) getActivity();

        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance skips onCreate on recreation, but onCreateView runs again and
        // rebuilds the view, blur and adapter from the kept sourceBitmap.
        setRetainInstance(true);
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Window features must be requested before content is set, which DialogFragment does only
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

       final View view = inflater.inflate(R.layout.dialog_mosaic, container, false);

       mosaicView = view.findViewById(R.id.mosaicView);
       mosaicView.setImageBitmap(sourceBitmap);
       // Blur is the starting effect, matching the adapter's initial selection 0 and the blurred
       // preview below.
       mosaicView.setMosaicItem(new EffectAdapter.EffectItem(R.drawable.ic_editor_blur, 0, EffectAdapter.EffectType.BLUR));

       progressOverlay = view.findViewById(R.id.seekbar_container);
       // Hidden until SaveTask calls setProcessing(true).
       progressOverlay.setVisibility(View.GONE);

       previewView = view.findViewById(R.id.preview_imageview);
       blurredBitmap = BitmapLoader.blur(sourceBitmap);
       previewView.setImageBitmap(blurredBitmap);

       intensitySeekBar = view.findViewById(R.id.intensity_seekbar);
       // Hidden; nothing in this class reads its value.
       intensitySeekBar.setVisibility(View.GONE);

       brushSizeBar = view.findViewById(R.id.brush_size_bar);

       LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
       effectList = view.findViewById(R.id.effects_list);
       effectList.setLayoutManager(llm);
       // The list's size does not depend on its items, so item changes need no re-measure of the
       // list.
       effectList.setHasFixedSize(true);
       effectList.setAdapter(new EffectAdapter(getContext(), this));

       view.findViewById(R.id.dialogDoneBtn).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               (new SaveTask()).execute();
           }
       });
       view.findViewById(R.id.dialogCancelBtn).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               dismiss();
           }
       });
       brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
           @Override
           public void onStartTrackingTouch(SeekBar seekBar) {
           }
           @Override
           public void onProgressChanged(SeekBar seekBar, int percent, boolean fromUser) {
               // Offset by 25 so progress 0 still gives size 25; progress 50 gives 75.
               mosaicView.setBrushSize(25 + percent);
           }
           @Override
           public void onStopTrackingTouch(SeekBar seekBar) {
               // The view is refreshed once when the drag ends, not on every progress step.
               mosaicView.refresh();
           }
       });
       view.findViewById(R.id.undo_btn).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               mosaicView.undo();
           }
       });
       view.findViewById(R.id.redo_btn).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               mosaicView.redo();
           }
       });
       return view;
    }

    /**
     * Recycles the blurred copy; anything still drawing it after this, such as a late SaveTask,
     * would fail on a recycled bitmap. The source is the host's photo, still on show after Cancel.
     */
    public void onDestroy() {
        super.onDestroy();

        sourceBitmap = null;

        blurredBitmap.recycle();
        blurredBitmap = null;
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart, after the dialog window exists, to stretch it over the screen on
            // black; the null check covers a fragment shown without a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    public void onStop() {
        super.onStop();
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * While processing, the dialog's window ignores touches and Back, so no edit, Cancel or second
     * Done reaches the bitmaps during the background save; the progress overlay shows it is
     * busy.
     */
    public void setProcessing(boolean isProcessing) {
        setCancelable(!isProcessing);
        if (isProcessing) {
            getDialog().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressOverlay.setVisibility(View.VISIBLE);
        }
        else {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressOverlay.setVisibility(View.GONE);
        }
    }

    // Implemented by the activity that receives the edited bitmap
    public interface EditorHost
    {
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, which runs on a
     * worker thread.
     */
    public class SaveTask extends AsyncTask<Void, Void, Bitmap>
    {
        @Override
        public void onPreExecute() {
            setProcessing(true);
        }

        @Override
        public Bitmap doInBackground(Void... voids)
        {
            // Fields are copied to locals at the start; the work then runs off the main thread
            // against those bitmaps and a copy of the stroke list, taken at once.
            MosaicView mosaic = mosaicView;
            Bitmap source = sourceBitmap;
            Bitmap blurred = blurredBitmap;

            // Source at view size with the brush strokes drawn over it
            int width = mosaic.getWidth();
            int height = mosaic.getHeight();
            // Strokes are drawn at the view's size, and the source is stretched to that size
            // regardless of aspect ratio; e.g. a 2000x1500 source in a 1080x1080 view is drawn at
            // 1080x1080, then scaled back to 2000x1500 below.
            Bitmap strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas strokeCanvas = new Canvas(strokeBitmap);
            strokeCanvas.drawBitmap(source, null, new RectF(0.0f, 0.0f, width, height), null);
            for (BrushDrawingView.Stroke stroke : new ArrayList<>(mosaic.strokes)) {
                strokeCanvas.drawPath(stroke.path, stroke.paint);
            }

            // Effect layer below, stroked source on top, at source size
            Bitmap mosaicBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mosaicBitmap);
            // The effect layer is stretched to the source size, whatever size it was produced at.
            canvas.drawBitmap(blurred, null, new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight()), null);
            // The stroked bitmap covers the effect layer; the effect shows through only where that
            // bitmap is not opaque.
            canvas.drawBitmap(strokeBitmap, null, new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight()), null);
            return mosaicBitmap;
        }

        @Override
        public void onPostExecute(Bitmap mosaicBitmap)
        {
            // Touch and the Back key are re-enabled before the dialog is dismissed.
            setProcessing(false);

            EditImageActivity activity = (EditImageActivity) host;
            // Hands the composite to the host's editor and resets its mode to NONE, ending the
            // mosaic edit.
            activity.photoEditorView.setImageSource(mosaicBitmap);
            activity.currentMode = EditMode.NONE;

            // End Fragment
            dismiss();
        }
    }
}
