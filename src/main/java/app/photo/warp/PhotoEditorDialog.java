/*
 * Full-screen dialog that warps a bitmap with a GL deform filter. Four tool buttons (chest, waist,
 * hip, face) and circleLayout all go through one click listener, and the circleLayout case calls
 * the filter's restore. Picking a tool shows its tip on first use, then runs SaveImageTask so the
 * GL view's current output becomes the editor's image source, and then sets the stickers, degree
 * range and currentMode for that tool. The degree bar (through WarpActionHandler), drags on the
 * editor view and the beauty bar each queue their changes on the GL view's thread. Those runnables
 * reach the filter through the shared deformFilter field and skip their work while it is null.
 * Saving runs the same task and, when asked to finish, hands the bitmap to the EditImageActivity
 * held in editorCallback and closes.
 */
package app.photo.warp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;
import com.zalvatra.veromca.photocollage.filters.DegreeSeekBar;
import com.zalvatra.veromca.photocollage.photoeditor.PhotoEditorView;
import com.zalvatra.veromca.photocollage.sticker.StickerView;

import utils.AppUtils;
import c.j.a.a.editor.BitmapResultCallback;
import c.j.a.a.sticker.IconSticker;
import c.j.a.a.sticker.Sticker;
import c.j.a.a.sticker.StickerItem;
import app.photo.collage.editor.sticker.icon.IconDrawer;
import app.editor.tools.EditMode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.texUtils.TextureRenderer;
import org.wysaid.view.ImageGLSurfaceView;

public class PhotoEditorDialog extends DialogFragment {

    /**
     * Scrolling this bar drives WarpActionHandler. Each sticker tool resets its range and sets it
     * back to 0; the waist tool hides it.
     */
    public DegreeSeekBar degreeSeekBar;
    public PhotoEditorView photoEditorView;
    public RelativeLayout loadingLayout;

    public ImageView compareButton;
    /**
     * Assigned from outside before the view is created. onCreateView shows it, and the surface
     * callback sizes the deform filter from it, building no filter when it is null.
     */
    public Bitmap sourceBitmap;

    public ImageGLSurfaceView glSurfaceView;
    /**
     * Never assigned in this class. A save with finishAfterSave casts it to EditImageActivity, so
     * it must hold one by then.
     */
    public EditorCallback editorCallback;

    /**
     * circleLayout's view id is the restore case of toolClickListener, so tapping it undoes
     * deformations. It is made visible only by the waist tool.
     */
    public RelativeLayout chestButton, waistButton, circleLayout, hipButton, faceButton;
    public LinearLayout seekLayout;

    /**
     * Only the bar's release is handled, by seekChangeListener, which rebuilds the whole filter
     * config from the final progress.
     */
    public SeekBar beautySeekBar;

    public ImageView chestIcon, waistIcon, hipIcon, faceIcon;
    public TextView chestLabel, waistLabel, hipLabel, faceLabel;

    public ViewGroup containerView;

    /**
     * Pixel radius of the waist tool's circle point, recomputed from 20 dp each time that tool is
     * picked.
     */
    public float circleRadius;

    public PhotoEditorDialog() { }

    /**
     * Filled in onCreateView and read by highlightTool, so it is null until the view has been
     * created.
     */
    public List<ToolItem> toolItems;
    /**
     * Starts at 7, the same mode that the chest tool sets.
     */
    public int currentMode = 7;
    /**
     * For the item at index, sets its selected icon and the first color resource; every other item
     * gets its unselected icon and the second color. An index outside 0..3 leaves all four
     * unselected.
     */
    public final void highlightTool(int index) {
        for (int i = 0; i < toolItems.size(); ++i) {
            if (i == index) {
                toolItems.get(i).iconView.setImageResource(toolItems.get(i).selectedIconRes);
                toolItems.get(i).labelView.setTextColor(ContextCompat.getColor(getContext(), 2131099822));
            } else {
                toolItems.get(i).iconView.setImageResource(toolItems.get(i).unselectedIconRes);
                toolItems.get(i).labelView.setTextColor(ContextCompat.getColor(getContext(), 2131099821));
            }
        }
    }

    public View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The case ids are the ids bound in onCreateView to circleLayout, faceButton,
            // hipButton, chestButton and waistButton, in that order. Any other id does nothing.
            switch (v.getId()) {
                case 2131362244:
                    // Undo every deformation applied so far
                    glSurfaceView.flush(true, new Runnable() {
                        @Override
                        public void run() {
                            // Null when the surface callback has not built the filter yet, or
                            // after onDestroy cleared the field; then the restore is skipped.
                            // requestRender redraws the restored image.
                            if (deformFilter != null) {
                                deformFilter.restore();
                                glSurfaceView.requestRender();
                            }
                        }
                    });
                    break;
                case 2131362438:
                    SharedPreferences facePrefs = getContext().getSharedPreferences("PHOTO_EDITOR_PRO", Context.MODE_PRIVATE);
                    // A missing key reads as true, so the tip shows until its dismiss listener
                    // stores false. The tool set-up below runs whether or not the tip is shown.
                    if (facePrefs.getBoolean("first_face", true)) {
                        // containerView serves only as the layout-params parent. attachToRoot is
                        // false, so the tip view goes into the AlertDialog, not into the
                        // container.
                        View layout = LayoutInflater.from(getContext()).inflate(2131558446, containerView, false);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        // Back presses and outside taps do not close the tip. The button with the
                        // tip layout's id, whose listener also clears the flag, dismisses it.
                        builder.setCancelable(false);
                        builder.setView(layout);

                        final AlertDialog alertDialog = builder.create();

                        layout.findViewById(2131361932).setOnClickListener(new FaceTipDismissListener(PhotoEditorDialog.this, alertDialog));

                        // A transparent window background lets only the tip layout's own drawing
                        // show.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertDialog.show();
                    }

                    // Runs SaveImageTask without finishing, so the warp done so far becomes the
                    // editor's image source before this tool's sticker is placed. Touches stay
                    // blocked until the task completes.
                    processImage();

                    degreeSeekBar.setVisibility(View.VISIBLE);
                    // The face range is narrower than the ±30 used by hip and chest. The bar is
                    // set back to 0 a few lines down, so the first scroll starts from 0.
                    degreeSeekBar.setDegreeRange(-15, 15);
                    circleLayout.setVisibility(View.GONE);

                    photoEditorView.setDrawCirclePoint(false);
                    highlightTool(3);
                    currentMode = 4;

                    seekLayout.setVisibility(View.GONE);
                    degreeSeekBar.setCurrentDegrees(0);

                    // Clearing first leaves exactly one sticker, of type 4, and WarpActionHandler
                    // reads that type to pick StretchPointsRunnable.
                    photoEditorView.getStickers().clear();
                    photoEditorView.addSticker(
                            new StickerItem(getContext(),
                                    4,
                                    ContextCompat.getDrawable(getContext(), 2131230883))
                    );
                    break;
                case 2131362440:
                    SharedPreferences hipPrefs = getContext().getSharedPreferences("PHOTO_EDITOR_PRO", Context.MODE_PRIVATE);
                    if (hipPrefs.getBoolean("first_hip", true)) {
                        View layout = LayoutInflater.from(getContext()).inflate(2131558468, containerView, false);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setView(layout);

                        final AlertDialog alertDialog = builder.create();

                        layout.findViewById(2131361932).setOnClickListener(new HipTipDismissListener(PhotoEditorDialog.this, alertDialog));

                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertDialog.show();
                    }

                    // Same capture of the current GL result as in the face case.
                    processImage();

                    degreeSeekBar.setVisibility(View.VISIBLE);
                    degreeSeekBar.setDegreeRange(-30, 30);
                    circleLayout.setVisibility(View.GONE);

                    photoEditorView.setDrawCirclePoint(false);
                    highlightTool(2);
                    degreeSeekBar.setCurrentDegrees(0);

                    currentMode = 9;
                    photoEditorView.getStickers().clear();
                    // Type 2 makes WarpActionHandler pick StretchSidesRunnable.
                    photoEditorView.addSticker(
                            new StickerItem(getContext(),
                                    2,
                                    ContextCompat.getDrawable(getContext(), 2131230972))
                    );
                    break;
                case 2131362437:

                    SharedPreferences chestPrefs = getContext().getSharedPreferences("PHOTO_EDITOR_PRO", Context.MODE_PRIVATE);
                    if (chestPrefs.getBoolean("first_boob", true)) {
                        View layout = LayoutInflater.from(getContext()).inflate(2131558442, containerView, false);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setView(layout);

                        final AlertDialog alertDialog = builder.create();

                        layout.findViewById(2131361932).setOnClickListener(new BoobTipDismissListener(PhotoEditorDialog.this, alertDialog));

                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertDialog.show();
                    }

                    // Same capture of the current GL result as in the face case.
                    processImage();

                    degreeSeekBar.setVisibility(View.VISIBLE);
                    degreeSeekBar.setDegreeRange(-30, 30);
                    circleLayout.setVisibility(View.GONE);

                    photoEditorView.setDrawCirclePoint(false);
                    highlightTool(0);

                    seekLayout.setVisibility(View.GONE);
                    currentMode = 7;
                    degreeSeekBar.setCurrentDegrees(0);

                    photoEditorView.getStickers().clear();
                    // Two stickers, of types 0 and 1, share one drawable. WarpActionHandler reads
                    // only the first sticker's type, and both types fall to its default
                    // BloatWrinkleRunnable branch.
                    photoEditorView.addSticker(
                            new StickerItem(getContext(),
                                    0,
                                    ContextCompat.getDrawable(getContext(), 2131230884))
                    );
                    photoEditorView.addSticker(
                            new StickerItem(getContext(),
                                    1,
                                    ContextCompat.getDrawable(getContext(), 2131230884))
                    );
                    break;
                case 2131362446:
                    SharedPreferences waistPrefs = getContext().getSharedPreferences("PHOTO_EDITOR_PRO", Context.MODE_PRIVATE);
                    // The key is spelled "first_waise", the same string WaiseTipDismissListener
                    // stores.
                    if (waistPrefs.getBoolean("first_waise", true)) {
                        View layout = LayoutInflater.from(getContext()).inflate(2131558516, containerView, false);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setView(layout);

                        final AlertDialog alertDialog = builder.create();

                        layout.findViewById(2131361932).setOnClickListener(new WaiseTipDismissListener(PhotoEditorDialog.this, alertDialog));

                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertDialog.show();
                    }

                    // Same capture of the current GL result as in the face case.
                    processImage();

                    highlightTool(1);
                    seekLayout.setVisibility(View.GONE);
                    photoEditorView.setHandlingSticker(null);

                    photoEditorView.setDrawCirclePoint(true);
                    circleLayout.setVisibility(View.VISIBLE);
                    degreeSeekBar.setVisibility(View.GONE);
                    currentMode = 3;
                    degreeSeekBar.setCurrentDegrees(0);
                    // AppUtils.dpToPx is called with 20, and the result is cast to int for the
                    // view.
                    circleRadius = AppUtils.dpToPx(getContext(), 20);
                    photoEditorView.setCircleRadius((int) circleRadius);
                    // With no stickers left, WarpActionHandler returns at once, and the degree bar
                    // is hidden. This tool works through the circle point and drags instead.
                    photoEditorView.getStickers().clear();
                    break;
            }
        }
    };

    /**
     * Returns at once. The image source changes later, in SaveImageTask.onPostExecute, once the GL
     * result has arrived.
     */
    public final void processImage() {
        new SaveImageTask().execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set once the dialog window exists. windowAnimations takes a style resource id for the
        // window's enter and exit animations.
        getDialog().getWindow().getAttributes().windowAnimations = 2131886281;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with sourceBitmap and deformFilter, across configuration changes
        // instead of recreating it empty.
        setRetainInstance(true);
    }

    public SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The filter is applied only when the bar is released, not on every progress step.
            // Releasing at 0 passes an empty config in place of a beautify one.
            if (beautySeekBar.getProgress() == 0) {

                glSurfaceView.setFilterWithConfig("");

            } else {

                // Example: a release at 35 builds "@beautify face 1 35 640". Passing the progress
                // as a String keeps MessageFormat from applying number formatting such as grouping
                // separators.
                glSurfaceView.setFilterWithConfig(MessageFormat.format("@beautify face 1 {0} 640", "" + beautySeekBar.getProgress()));

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this happens
        // here rather than in onStart.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View rootView = inflater.inflate(2131558441, container, false);


        degreeSeekBar = rootView.findViewById(2131362109);
        // Starting range only; each sticker tool sets its own range when picked.
        degreeSeekBar.setDegreeRange(-20, 20);

        photoEditorView = rootView.findViewById(2131362208);

        // The same object as photoEditorView.glSurfaceView, which is used further down.
        glSurfaceView = photoEditorView.getGLSurfaceView();

        loadingLayout = rootView.findViewById(2131362134);

        chestIcon = rootView.findViewById(2131361913);
        chestButton = rootView.findViewById(2131362437);
        chestButton.setOnClickListener(toolClickListener);
        chestLabel = rootView.findViewById(2131362399);

        waistIcon = rootView.findViewById(2131362432);
        waistButton = rootView.findViewById(2131362446);
        waistButton.setOnClickListener(toolClickListener);
        waistLabel = rootView.findViewById(2131362403);

        circleLayout = rootView.findViewById(2131362244);
        circleLayout.setOnClickListener(toolClickListener);
        hipIcon = rootView.findViewById(2131362291);
        hipButton = rootView.findViewById(2131362440);
        hipButton.setOnClickListener(toolClickListener);
        hipLabel = rootView.findViewById(2131362402);

        faceIcon = rootView.findViewById(2131362025);
        faceButton = rootView.findViewById(2131362438);
        faceButton.setOnClickListener(toolClickListener);
        faceLabel = rootView.findViewById(2131362400);

        seekLayout = rootView.findViewById(2131362140);

        // Kept as the parent for inflating the tip layouts in toolClickListener.
        containerView = container;

        beautySeekBar = rootView.findViewById(2131362108);
        beautySeekBar.setOnSeekBarChangeListener(seekChangeListener);

        // The insertion order fixes the indexes used by highlightTool: 0 chest, 1 waist, 2 hip,
        // 3 face.
        toolItems = new ArrayList<>();
        toolItems.add(new ToolItem(chestIcon, chestLabel, 2131230857, 2131230859));
        toolItems.add(new ToolItem(waistIcon, waistLabel, 2131231143, 2131231144));
        toolItems.add(new ToolItem(hipIcon, hipLabel, 2131231102, 2131231103));
        toolItems.add(new ToolItem(faceIcon, faceLabel, 2131230842, 2131230843));

        // The handler reads photoEditorView and glSurfaceView when the bar scrolls, so both are
        // assigned above before it is attached.
        degreeSeekBar.setScrollingListener(new WarpActionHandler(this));

        IconSticker rightZoomIcon = new IconSticker(ContextCompat.getDrawable(getContext(), 2131231014), StickerView.RIGHT_BOTTOM, IconDrawer.ZOOM);

        rightZoomIcon.listener = new IconDrawer();

        IconSticker leftZoomIcon = new IconSticker(ContextCompat.getDrawable(getContext(), 2131231015), StickerView.LEFT_BOTTOM, IconDrawer.ZOOM);

        leftZoomIcon.listener = new IconDrawer();

        // Two zoom handles at the right-bottom and left-bottom corners, each with its own drawer.
        photoEditorView.setIcons(Arrays.asList(rightZoomIcon, leftZoomIcon));


        photoEditorView.setBackgroundColor(Color.BLACK);
        photoEditorView.showBorder = false;
        photoEditorView.invalidate();
        photoEditorView.showIcons = true;
        photoEditorView.postInvalidate();

        photoEditorView.onStickerOperationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Hides the loading overlay whenever a sticker is deleted.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStickerUnselected() {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onTouchDown(float x, float y) {
                // Seeds the drag start, so the first onTouchMove deforms from the touch-down
                // point.
                lastTouchX = x;
                lastTouchY = y;
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }

            @Override
            public void onTouchMove(final float x, final float y) {
                final TextureRenderer.Viewport viewport = glSurfaceView.getRenderViewport();

                final float viewportHeight = viewport.height;
                // The start point is captured too: the fields move on to this point below, before
                // the GL thread runs the deform.
                final float startX = lastTouchX;
                final float startY = lastTouchY;

                // Deform from the previous touch point to the current one on the GL thread
                glSurfaceView.lazyFlush(true, new Runnable() {
                    @Override
                    public void run() {
                        if (deformFilter != null) {
                            // Example: a touch down at (100,200) followed by moves to (110,205)
                            // and then (125,215) queues two deforms, (100,200)→(110,205) and
                            // (110,205)→(125,215), so the segments join up. currentMode is not
                            // checked, so drags deform in every tool once the filter exists.
                            deformFilter.forwardDeform(startX, startY, x, y, viewport.width, viewportHeight, 200.0f, 0.02f);
                        }
                    }
                });
                lastTouchX = x;
                lastTouchY = y;
            }

            @Override
            public void onTouchUp(float x, float y) {
            }
        };

        compareButton = rootView.findViewById(2131361981);

        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // Returning true on ACTION_DOWN makes the view receive the later events of the
                    // press. While it is held, the GL view is fully transparent, so what lies
                    // beneath it shows instead of the warped result.
                    case MotionEvent.ACTION_DOWN:
                        photoEditorView.getGLSurfaceView().setAlpha(0.0f);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        photoEditorView.getGLSurfaceView().setAlpha(1.0f);
                        return false;
                }
                return true;
            }
        });


        // Save button: captures the result as a tool switch does, then finishes into the
        // EditImageActivity and closes.
        rootView.findViewById(2131362092).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveImageTask(true).execute();
            }
        });

        // Closes without handing any bitmap to editorCallback.
        rootView.findViewById(2131362080).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        ImageGLSurfaceView.OnSurfaceCreatedCallback surfaceCreatedCallback = new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {

                // With no bitmap, no filter is built, so deformFilter stays null and each
                // null-checked GL runnable does nothing.
                if (sourceBitmap == null)
                    return;

                glSurfaceView.setImageBitmap(PhotoEditorDialog.this.sourceBitmap);

                // The native filter is built on the GL view's thread, which owns the GL context it
                // needs.
                glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        float imgWidth = sourceBitmap.getWidth();
                        float imgHeight = sourceBitmap.getHeight();

                        // Fits the image inside the render viewport. Example: a 2160x2160 image in
                        // a 1080x1440 viewport gives min(0.5, 0.667) = 0.5, so the filter is
                        // 1080x1080.
                        float scale = Math.min(glSurfaceView.getRenderViewport().width / imgWidth, glSurfaceView.getRenderViewport().height / imgHeight);

                        // The size is only ever reduced. A 500x400 image in that viewport gives a
                        // scale of 2.16, which is ignored, so the filter keeps 500x400.
                        if(scale < 1.0f) {
                            imgWidth *= scale;
                            imgHeight *= scale;
                        }

                        deformFilter = CGEDeformFilterWrapper.create((int) imgWidth, (int) imgHeight, 10.0f);
                        deformFilter.setUndoSteps(200);

                        if(deformFilter != null) {
                            CGEImageHandler handler = glSurfaceView.getImageHandler();
                            // The handler takes the filter by its native address, and
                            // processFilters renders the image through it.
                            handler.setFilterWithAddres(deformFilter.getNativeAddress());
                            handler.processFilters();
                        }
                    }
                });

            }

        };

        // Show the bitmap at once if the GL surface is ready, otherwise once it has been created
        photoEditorView.sourceImageView.setImageBitmap(sourceBitmap);
        if (photoEditorView.glSurfaceView.getImageHandler() != null) {
            photoEditorView.glSurfaceView.setImageBitmap(sourceBitmap);
        } else {
            photoEditorView.glSurfaceView.setSurfaceCreatedCallback(surfaceCreatedCallback);
        }
        // The editor view's current bitmap also starts as the unwarped source.
        photoEditorView.currentBitmap = sourceBitmap;


        // Posted so it runs after layout, once the GL view has a render viewport. The editor view
        // then takes exactly that size, centered, so its touch coordinates share the extent of the
        // viewport size that onTouchMove passes to the deform.
        photoEditorView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        glSurfaceView.getRenderViewport().width,
                        glSurfaceView.getRenderViewport().height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                photoEditorView.setLayoutParams(layoutParams);
            }
        });

        // All tool controls start hidden, and a tool click reveals the ones it uses.
        degreeSeekBar.setVisibility(View.GONE);
        circleLayout.setVisibility(View.GONE);
        seekLayout.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.GONE);

        return rootView;
    }

    public CGEDeformFilterWrapper deformFilter;

    public float lastTouchX;
    public float lastTouchY;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window over the whole screen, with a black background behind
            // the image.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The filter is GL-owned, so it is released on the GL thread, after the runnables queued
        // before it; they find the field already null and skip it through their null checks.
        if (deformFilter != null) {
            final CGEDeformFilterWrapper filter = deformFilter;
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    filter.release(true);
                }
            });
            deformFilter = null;
        }

        // Runs after the filter's release has been queued on this view's thread.
        glSurfaceView.release();
        glSurfaceView.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reads the GL view's output into a bitmap off the UI thread. The no-argument form is the
     * tool-switch capture from processImage; the true form, from the save button, also finishes
     * the dialog.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {

        public final PhotoEditorDialog editor = PhotoEditorDialog.this;
        public boolean finishAfterSave = false;

        public SaveImageTask(boolean finishAfterSave) {
            this.finishAfterSave = finishAfterSave;
        }

        public SaveImageTask() {
        }

        @Override
        public void onPreExecute() {
            // Touches are blocked while the capture runs, so no tool click or drag can change the
            // image in the middle of it.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(final Bitmap bitmap) {
            photoEditorView.setImageSource(bitmap);
            loadingLayout.setVisibility(View.GONE);
            try {
                // Any exception from clearing the flag, for example when getDialog() returns null,
                // is swallowed, so the refresh and finish steps below still run.
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
            }

            glSurfaceView.flush(true, new RenderRefreshRunnable(this));

            if (this.finishAfterSave) {
                // Throws if editorCallback is not an EditImageActivity. The activity gets the same
                // bitmap as this editor and leaves its edit mode before the dialog closes.
                EditImageActivity editImageActivity = (EditImageActivity) editorCallback;
                editImageActivity.photoEditorView.setImageSource(bitmap);
                editImageActivity.currentMode = EditMode.NONE;
                dismiss();
            }
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // One-slot array: a final holder the callback can fill from another thread while this
            // loop reads it.
            final Bitmap[] bitmaps = {null};

            PhotoEditorView editorView = photoEditorView;
            BitmapHolderCallback holderCallback = new BitmapHolderCallback(this, bitmaps);
            if (editorView.glSurfaceView.getVisibility() == View.VISIBLE) {
                editorView.glSurfaceView.getResultBitmap(new BitmapResultCallback(editorView, holderCallback));
            }

            // Wait until the GL thread has delivered the result bitmap
            while (bitmaps[0] == null) {
                try {
                    // Polls every 100 ms. Example: a result delivered at 250 ms is seen on the
                    // check at about 300 ms, the fourth one.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return bitmaps[0];
        }
    }

    /**
     * No methods; the only use here is the cast to EditImageActivity in onPostExecute.
     */
    public interface EditorCallback {
    }

    /**
     * Drives the sticker warp tools from the degree bar: every change of degrees rebuilds the warp
     * of the current tool on the GL view's thread. The tool is told by the type of the sticker on
     * screen: 2 (hip) stretches the sides, 4 (face) pulls the upper points, 0 and 1 (chest) bloat
     * or wrinkle, with the degrees passed through currentMode as BloatWrinkleRunnable reads them.
     */
    public static class WarpActionHandler implements DegreeSeekBar.ScrollingListener {
        public final PhotoEditorDialog editor;

        public WarpActionHandler(PhotoEditorDialog editor) {
            this.editor = editor;
        }

        @Override
        public void onScroll(int currentDegrees) {
            List<Sticker> stickers = editor.photoEditorView.getStickers();
            // The waist tool clears all stickers, so any scroll while it is active ends here.
            if (stickers.isEmpty()) {
                return;
            }
            TextureRenderer.Viewport viewport = editor.glSurfaceView.getRenderViewport();
            Runnable warp;
            // Only the first sticker's type decides which warp is built.
            switch (((StickerItem) stickers.get(0)).type) {
                case 2:
                    warp = new StretchSidesRunnable(this, currentDegrees, viewport.width, viewport.height);
                    break;
                case 4:
                    warp = new StretchPointsRunnable(this, currentDegrees, viewport.width, viewport.height);
                    break;
                default:
                    // From here on currentMode holds the degree value, for example 12 after a
                    // scroll to 12, until a tool click sets a mode again.
                    editor.currentMode = currentDegrees;
                    warp = new BloatWrinkleRunnable(this, viewport.width, viewport.height);
                    break;
            }
            // The warp runs on the GL view's thread, where the deform filter lives.
            editor.glSurfaceView.queueEvent(warp);
        }
    }

    /**
     * One selectable tool button: its icon and label views, plus the two icon resources that
     * highlightTool swaps between.
     */
    public class ToolItem {
        public int unselectedIconRes;
        public int selectedIconRes;
        public ImageView iconView;
        public TextView labelView;

        /**
         * The argument order is unselected then selected, matching the pairs passed in
         * onCreateView.
         */
        public ToolItem(ImageView iconView, TextView labelView, int unselectedIconRes, int selectedIconRes) {
            this.unselectedIconRes = unselectedIconRes;
            this.selectedIconRes = selectedIconRes;
            this.iconView = iconView;
            this.labelView = labelView;
        }
    }
}
