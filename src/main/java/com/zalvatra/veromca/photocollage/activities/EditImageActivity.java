/*
 * Loads one photo, chosen by the first path in the launching intent, on a background task,
 * shrinking large files, and shows it in the editor view. A bar of tools sits below the photo and
 * gives way to one tool panel at a time: showPanel and hidePanel slide the bars, re-anchor the
 * photo's bottom edge and set currentMode, which onCloseClick and onBackPressed read to decide
 * what to undo or close. Done in the adjust, filter or overlay panel runs ApplyFilterTask, which
 * waits off the UI thread for the GL view's rendered result and makes it the new photo. Crop,
 * mosaic, background and beauty get the current bitmap and this activity as their callback. Saving
 * renders the same result, draws the stickers over it, writes a JPEG and opens the thank-you
 * screen.
 */
package com.zalvatra.veromca.photocollage.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.collage.effects.MosaicDialogFragment;
import app.editor.background.BackgroundDialog;
import app.editor.listeners.AltFilterStrengthSeekListener;
import app.editor.listeners.BackClickListener;
import app.editor.listeners.BitmapHolderCallbackA;
import app.editor.listeners.BitmapHolderCallbackB;
import app.editor.listeners.BrushEraserSeekListener;
import app.editor.listeners.BrushSizeSeekListener;
import app.editor.listeners.DismissClickListener;
import app.editor.listeners.EditImageAlphaRunnable;
import app.editor.listeners.EditImageClickListener;
import app.editor.listeners.EditImageExitDialogListener;
import app.editor.listeners.EditImageLayoutRunnable;
import app.editor.listeners.EditImageRenderTask;
import app.editor.listeners.EditImageResetClickListener;
import app.editor.listeners.EditImageSeekBarListener;
import app.editor.listeners.EditImageShowPanelClickListener;
import app.editor.listeners.EditImageStickerClickListener;
import app.editor.listeners.EditImageTouchListener;
import app.editor.listeners.EffectPagerAdapter;
import app.editor.listeners.FilterIntensitySeekListener;
import app.editor.listeners.FilterStrengthSeekListener;
import app.editor.listeners.HideAndSlideUpClickListener;
import app.editor.listeners.MagicBrushClickListener;
import app.editor.listeners.SaveImageClickListener;
import app.editor.listeners.SlideDownRunnable;
import app.editor.listeners.StickerAlphaSeekListener;
import app.editor.listeners.StickerEventListener;
import app.editor.tools.EditMode;
import app.gallery.adapter.ImageListAdapter;
import app.gallery.adapter.StickerTabAdapter;
import app.gallery.dialog.BitmapLoader;
import app.gallery.dialog.PathSelectListener;
import app.gallery.dialog.ThumbnailAdapter;
import app.photo.crop.CropDialogFragment;
import app.photo.warp.PhotoEditorDialog;
import app.puzzle.style.TextEditorDialogFragment;
import app.ui.picker.BrushAdapter;
import app.ui.picker.ColorAdapter;
import app.ui.picker.OnColorSelectedListener;
import app.ui.picker.PickerItem;

import c.g.a.a.KeyboardHeightProvider;
import c.j.a.a.editor.BitmapCallback;
import c.j.a.a.editor.BitmapResultCallback;
import c.j.a.a.editor.BrushController;
import c.j.a.a.editor.EditorListener;
import c.j.a.a.editor.EmptyBitmapCallback;
import c.j.a.a.sticker.DrawableSticker;
import c.j.a.a.sticker.Sticker;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.base.BaseActivity;
import com.zalvatra.veromca.photocollage.features.sticker.adapter.RecyclerTabLayout;
import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;
import com.zalvatra.veromca.photocollage.photoeditor.PhotoEditorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.editor.adjust.AdjustAdapter;
import photo.editor.adjust.AdjustCallback;

/**
 * Editor of a single photo: the photo (with its GL view, brush layer and stickers) over a tools
 * bar. Each tool opens its panel, which slides up while the tools bar slides down; closing the
 * panel (its close button or Back) drops what the tool did, Done keeps it. Crop, mosaic,
 * background and beauty open their dialogs, which hand the new photo back.
 * The listeners of app.editor.listeners read and write the public fields below.
 */
public class EditImageActivity extends BaseActivity implements AdjustCallback, PickerItem, EditorListener,
        OnColorSelectedListener, ImageListAdapter.ImageSelectListener, PathSelectListener,
        CropDialogFragment.CropResultListener, MosaicDialogFragment.EditorHost, BackgroundDialog.EditorListener,
        PhotoEditorDialog.EditorCallback, View.OnClickListener {

    /**
     * The intent extra with the chosen photos (paths); the editor opens the first one.
     */
    public static final String EXTRA_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    /**
     * Set by showPanel and openBackground and reset to NONE by hidePanel, onCropped and brush
     * Done. The filter and overlay panels share FILTER, so closing or finishing either one is
     * handled the same way.
     */
    public EditMode currentMode = EditMode.NONE;

    public ConstraintLayout mainLayout;
    /**
     * attachPhotoAbove re-points this layout's bottom constraint to the top of whichever bar or
     * panel is showing.
     */
    public RelativeLayout wrapPhotoLayout;
    public PhotoEditorView photoEditorView;
    /**
     * Its brushView takes undo, redo, colour and draw-mode calls from this activity.
     */
    public BrushController brushController;
    public View loadingView;

    /**
     * The tools bar and the panels below it are only moved with translationY by slideUp and
     * slideDown; hiding a panel does not take it out of the layout.
     */
    public View toolsLayout;
    public View adjustLayout;
    public View filterLayout;
    public View overlayLayout;
    public View brushLayout;
    public View textLayout;
    public View stickerLayout;
    public View stickerPickerLayout;

    /**
     * These two are shown by openBrush and hidden again when the brush panel is closed.
     */
    public TextView undoButton;
    public TextView redoButton;
    public ImageView compareButton;

    /**
     * Its progress stands for an item's scale times the bar's max; openAdjust puts it in the
     * middle.
     */
    public SeekBar adjustSeekBar;
    public RecyclerView adjustRecyclerView;
    public AdjustAdapter adjustAdapter;

    /**
     * Both intensity bars run as percentages: a progress of 75 gives a filter intensity of 0.75.
     */
    public SeekBar filterIntensitySeekBar;
    public RecyclerView filterRecyclerView;
    public SeekBar overlayIntensitySeekBar;

    // Brush panel
    public TextView paintTab;
    public TextView neonTab;
    public TextView blurTab;
    public TextView magicBrushTab;
    public TextView eraserTab;
    public ImageView eraserImageView;
    public SeekBar brushSizeSeekBar;
    public SeekBar eraserSizeSeekBar;
    public RecyclerView colorRecyclerView;
    public RecyclerView magicBrushRecyclerView;

    /**
     * Hidden when the text or sticker panel closes and before saving.
     */
    public SeekBar stickerAlphaSeekBar;
    public ViewPager stickerViewPager;
    public RecyclerTabLayout stickerTabLayout;

    public TextEditorDialogFragment textEditorDialogFragment;
    public TextEditorDialogFragment.TextEditorListener textEditorListener;

    /**
     * Started only after the first layout of the main layout and closed in onDestroy.
     */
    public KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleAndFullscreen();
        // Runs after hideTitleAndFullscreen, so that call comes before the content view is set.
        setContentView(R.layout.activity_edit_image);

        mainLayout = findViewById(R.id.main_layout);
        wrapPhotoLayout = findViewById(R.id.wrap_photo_layout);
        photoEditorView = findViewById(R.id.photo_editor_view);
        loadingView = findViewById(R.id.loading_layout);

        toolsLayout = findViewById(R.id.tools_layout);
        adjustLayout = findViewById(R.id.adjust_layout);
        filterLayout = findViewById(R.id.filter_layout);
        overlayLayout = findViewById(R.id.overlay_layout);
        brushLayout = findViewById(R.id.brush_layout);
        textLayout = findViewById(R.id.text_layout);
        stickerLayout = findViewById(R.id.sticker_layout);
        stickerPickerLayout = findViewById(R.id.sticker_picker_layout);

        // The brush layer and the GL view live inside the editor view; the controller drives them.
        brushController = new BrushController(new BrushController.Config(this, photoEditorView), new EmptyBitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap saveBitmap) {
            }
        });
        // Registers this activity as the controller's EditorListener.
        brushController.listener = this;

        // Top bar
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.btn_save).setOnClickListener(new SaveImageClickListener(this));
        undoButton = findViewById(R.id.btn_undo);
        undoButton.setOnClickListener(this);
        redoButton = findViewById(R.id.btn_redo);
        redoButton.setOnClickListener(this);
        compareButton = findViewById(R.id.btn_compare);
        // A touch listener, unlike a click listener, receives the press and the release as
        // separate events.
        compareButton.setOnTouchListener(new EditImageTouchListener(this));

        // Tools bar
        int[] tools = {R.id.tool_crop, R.id.tool_adjust, R.id.tool_filter, R.id.tool_overlay, R.id.tool_brush,
                R.id.tool_mosaic, R.id.tool_text, R.id.tool_sticker, R.id.tool_background, R.id.tool_beauty};
        // All ten tool buttons lead into the switch in onClick.
        for (int id : tools) {
            findViewById(id).setOnClickListener(this);
        }

        // Every panel's close button drops the tool's work, its done button keeps it. Text and
        // stickers stay on the photo either way, so those two panels' done buttons just close.
        EditImageClickListener closeListener = new EditImageClickListener(this);
        int[] closeButtons = {R.id.btn_close_adjust, R.id.btn_close_filter, R.id.btn_close_overlay,
                R.id.btn_close_brush, R.id.btn_close_text, R.id.btn_close_sticker, R.id.btn_done_text,
                R.id.btn_done_sticker};
        for (int id : closeButtons) {
            findViewById(id).setOnClickListener(closeListener);
        }
        // The sticker picker's close button is in this list but does not apply anything: onClick
        // only hides the picker.
        int[] doneButtons = {R.id.btn_done_adjust, R.id.btn_done_filter, R.id.btn_done_overlay,
                R.id.btn_done_brush, R.id.btn_close_sticker_picker};
        for (int id : doneButtons) {
            findViewById(id).setOnClickListener(this);
        }

        // Adjust panel
        adjustSeekBar = findViewById(R.id.adjust_seek_bar);
        adjustSeekBar.setOnSeekBarChangeListener(new FilterIntensitySeekListener(this));
        adjustRecyclerView = findViewById(R.id.adjust_recycler_view);
        adjustRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets this activity as its AdjustCallback; openAdjust and
        // onAdjustItemSelected then read and reset its items.
        adjustAdapter = new AdjustAdapter(getApplicationContext(), this);
        adjustRecyclerView.setAdapter(adjustAdapter);

        // Filter and overlay panels
        filterIntensitySeekBar = findViewById(R.id.filter_intensity_seek_bar);
        filterIntensitySeekBar.setOnSeekBarChangeListener(new FilterStrengthSeekListener(this));
        filterRecyclerView = findViewById(R.id.filter_recycler_view);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        overlayIntensitySeekBar = findViewById(R.id.overlay_intensity_seek_bar);
        overlayIntensitySeekBar.setOnSeekBarChangeListener(new AltFilterStrengthSeekListener(this));

        // Brush panel
        paintTab = findViewById(R.id.tab_paint);
        neonTab = findViewById(R.id.tab_neon);
        blurTab = findViewById(R.id.tab_blur);
        magicBrushTab = findViewById(R.id.tab_magic_brush);
        eraserTab = findViewById(R.id.tab_eraser);
        eraserImageView = findViewById(R.id.eraser_image_view);
        brushSizeSeekBar = findViewById(R.id.brush_size_seek_bar);
        eraserSizeSeekBar = findViewById(R.id.eraser_size_seek_bar);
        colorRecyclerView = findViewById(R.id.color_recycler_view);
        magicBrushRecyclerView = findViewById(R.id.magic_brush_recycler_view);

        // Paint and neon are handled by selectBrushTab through onClick; blur, magic brush and
        // eraser each have a listener of their own.
        paintTab.setOnClickListener(this);
        neonTab.setOnClickListener(this);
        blurTab.setOnClickListener(new EditImageShowPanelClickListener(this));
        magicBrushTab.setOnClickListener(new MagicBrushClickListener(this));
        findViewById(R.id.tab_eraser_layout).setOnClickListener(new EditImageResetClickListener(this));
        brushSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeSeekListener(this));
        eraserSizeSeekBar.setOnSeekBarChangeListener(new BrushEraserSeekListener(this));
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // This activity is the OnColorSelectedListener, so a tapped colour reaches
        // onColorSelected; openBrush later reads this adapter's colors and selectedPosition.
        colorRecyclerView.setAdapter(new ColorAdapter(getApplicationContext(), this));
        magicBrushRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        magicBrushRecyclerView.setAdapter(new BrushAdapter(getApplicationContext(), this));

        // Stickers and text
        stickerAlphaSeekBar = findViewById(R.id.sticker_alpha_seek_bar);
        stickerAlphaSeekBar.setOnSeekBarChangeListener(new StickerAlphaSeekListener(this));
        photoEditorView.onStickerOperationListener = new StickerEventListener(this);
        findViewById(R.id.btn_add_sticker).setOnClickListener(new HideAndSlideUpClickListener(this));
        findViewById(R.id.btn_add_text).setOnClickListener(new EditImageStickerClickListener(this));
        stickerViewPager = findViewById(R.id.sticker_view_pager);
        stickerViewPager.setAdapter(new EffectPagerAdapter(this));
        stickerTabLayout = findViewById(R.id.sticker_tab_layout);
        // The tab adapter is built over the same ViewPager, so the tabs and the sticker pages stay
        // on the same position.
        stickerTabLayout.setUpWithAdapter(new StickerTabAdapter(stickerViewPager, getApplicationContext()));

        // The keyboard height sizes the text editor's style panel.
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        // The provider calls this observer only when the measured height differs from the last one
        // it reported.
        keyboardHeightProvider.setKeyboardHeightObserver(new EditImageSeekBarListener(this));

        // The panels are in place (transparent) until the first layout gives them their height;
        // they are then slid down out of sight and made opaque again.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass; removing the listener first makes this
                // block run once.
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Built on the UI thread, so the Handler posts to the main looper: the slide-down
                // runs on the next message and the alpha runnable one second later.
                Handler handler = new Handler();
                handler.post(new SlideDownRunnable(EditImageActivity.this));
                handler.postDelayed(new EditImageAlphaRunnable(EditImageActivity.this), 1000L);
                keyboardHeightProvider.start();
            }
        });

        // Only the first path is used; when the extra is missing or empty nothing is loaded and
        // the loading layer is never shown.
        ArrayList<String> photos = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        if (photos != null && !photos.isEmpty()) {
            new LoadImageTask().execute(photos.get(0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // close removes the global layout listener and sets the observer to null, and
        // onGlobalLayout skips a null observer, so no height reaches this activity after it is
        // destroyed.
        keyboardHeightProvider.close();
    }

    /**
     * Shows or hides the loading layer, which also takes every touch while it is shown.
     */
    public void showLoading(boolean isLoading) {
        // GONE rather than INVISIBLE, so the layer takes no space and no touches once it is
        // hidden.
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Fits the editor view to the photo once the layout has its new size.
     */
    public void updateLayout() {
        // Posting waits until the messages already queued on the UI thread have run, by which time
        // a constraint change made just before has been laid out.
        photoEditorView.post(new EditImageLayoutRunnable(this));
    }

    /**
     * Moves the view up into its place.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        // Made visible before the animation starts so the slide can be seen; a translationY of 0
        // is the view's layout position, and the animation takes 300 ms.
        ObjectAnimator.ofFloat(view, "translationY", 0.0f).setDuration(300L).start();
    }

    /**
     * Moves the view down by its height, out of sight below the screen; it keeps its place in the
     * layout.
     */
    public void slideDown(View view) {
        // Before the view's first layout getHeight() is 0, so this call would leave the view where
        // it is.
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight()).setDuration(300L).start();
    }

    /**
     * Ties the photo's bottom to the top of the panel (or of the tools bar), so the panel does not
     * cover the photo.
     */
    public void attachPhotoAbove(View view) {
        // Cloning copies every constraint of the main layout; only the photo's bottom edge is
        // changed before the set is applied back.
        ConstraintSet set = new ConstraintSet();
        set.clone(mainLayout);
        set.connect(wrapPhotoLayout.getId(), ConstraintSet.BOTTOM, view.getId(), ConstraintSet.TOP, 0);
        set.applyTo(mainLayout);
        updateLayout();
    }

    /**
     * Opens the panel of a tool in place of the tools bar.
     */
    public void showPanel(EditMode mode, View panel) {
        // The mode is set first so that a close or Back during the animation already knows which
        // panel is open.
        currentMode = mode;
        slideDown(toolsLayout);
        slideUp(panel);
        attachPhotoAbove(panel);
    }

    /**
     * Closes the panel of the current tool and brings the tools bar back.
     */
    public void hidePanel(View panel) {
        // The panel is only translated out of sight; it stays VISIBLE.
        currentMode = EditMode.NONE;
        slideDown(panel);
        toolsLayout.setVisibility(View.VISIBLE);
        slideUp(toolsLayout);
        attachPhotoAbove(toolsLayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tool_crop:
                openCrop();
                break;
            case R.id.tool_adjust:
                openAdjust();
                break;
            case R.id.tool_filter:
                openFilter();
                break;
            case R.id.tool_overlay:
                // The overlay panel starts at full intensity with its bar at 100 to match, and it
                // uses FILTER mode, so close and Done treat it like the filter panel.
                photoEditorView.getGLSurfaceView().setFilterIntensity(1.0f);
                overlayIntensitySeekBar.setProgress(100);
                showPanel(EditMode.FILTER, overlayLayout);
                break;
            case R.id.tool_brush:
                openBrush();
                break;
            case R.id.tool_mosaic:
                openMosaic();
                break;
            case R.id.tool_text:
                showPanel(EditMode.TEXT, textLayout);
                // After the text panel opens, the same listener as the add-text button is run at
                // once, with the tool button as its view.
                new EditImageStickerClickListener(this).onClick(view);
                break;
            case R.id.tool_sticker:
                showPanel(EditMode.STICKER, stickerLayout);
                break;
            case R.id.tool_background:
                openBackground();
                break;
            case R.id.tool_beauty:
                openBeauty();
                break;
            case R.id.tab_paint:
                selectBrushTab(paintTab, BrushDrawingView.DRAW_MODE_PAINT);
                break;
            case R.id.tab_neon:
                selectBrushTab(neonTab, BrushDrawingView.DRAW_MODE_NEON);
                break;
            case R.id.btn_undo:
                brushController.brushView.undo();
                break;
            case R.id.btn_redo:
                brushController.brushView.redo();
                break;
            case R.id.btn_done_brush:
                showLoading(true);
                // The render task is posted to the main looper, so it runs after this click has
                // finished; the mode goes back to NONE immediately.
                new Handler().post(new EditImageRenderTask(this));
                currentMode = EditMode.NONE;
                break;
            case R.id.btn_done_adjust:
            case R.id.btn_done_filter:
            case R.id.btn_done_overlay:
                // The three panels share one task, which slides all three down when it finishes.
                new ApplyFilterTask().execute();
                break;
            case R.id.btn_close_sticker_picker:
                stickerPickerLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The adjust panel starts every adjustment at its default value.
     */
    public void openAdjust() {
        // A scale of 0.5 puts every item's slider in the middle: with a max of 100,
        // onAdjustItemSelected gives progress 50.
        for (AdjustAdapter.FilterItem item : adjustAdapter.items) {
            item.scale = 0.5f;
            item.currentValue = item.defaultValue;
        }
        adjustAdapter.selectedPosition = 0;
        adjustAdapter.notifyDataSetChanged();
        // The GL view is reset to the adapter's default config so that values left from an earlier
        // visit are not shown.
        photoEditorView.getGLSurfaceView().setFilterWithConfig(adjustAdapter.defaultConfig);
        adjustSeekBar.setProgress(adjustSeekBar.getMax() / 2);
        showPanel(EditMode.ADJUST, adjustLayout);
    }

    /**
     * Puts the slider where the chosen adjustment was left.
     */
    public void onAdjustItemSelected(AdjustAdapter.FilterItem item) {
        // The cast truncates: a scale of 0.33 with a max of 100 gives 33.
        adjustSeekBar.setProgress((int) (item.scale * adjustSeekBar.getMax()));
    }

    /**
     * The filter list shows each of the project's filters on a small copy of the photo.
     */
    public void openFilter() {
        Bitmap source = photoEditorView.getCurrentBitmap();
        // The thumbnail is 120 pixels wide and keeps the photo's shape: 4000x3000 gives 120x90.
        // Math.max keeps a very wide photo valid: 5000x20 gives 120*20/5000 = 0, raised to 1.
        Bitmap thumbnail = Bitmap.createScaledBitmap(source, 120, Math.max(1, 120 * source.getHeight() / source.getWidth()), true);
        List<Bitmap> thumbnails = new ArrayList<>();
        // Each filter is run on the small thumbnail rather than the full photo; the list keeps the
        // order of BitmapLoader.items, which the adapter also receives.
        for (BitmapLoader.Item item : BitmapLoader.items) {
            thumbnails.add(BitmapLoader.loadBitmap(thumbnail, item.path));
        }
        filterRecyclerView.setAdapter(new ThumbnailAdapter(thumbnails, this, getApplicationContext(), Arrays.asList(BitmapLoader.items)));
        photoEditorView.getGLSurfaceView().setFilterIntensity(1.0f);
        filterIntensitySeekBar.setProgress(100);
        showPanel(EditMode.FILTER, filterLayout);
    }

    /**
     * A filter of the list: the GL view shows the photo with it at the bar's strength, the photo
     * itself stays as it is until Done.
     */
    @Override
    public void onPathSelected(String path) {
        // The chosen filter is run on the full current bitmap and kept in filteredBitmap; the
        // bar's progress sets how strongly it is shown, e.g. 60 gives 0.6.
        photoEditorView.filteredBitmap = BitmapLoader.loadBitmap(photoEditorView.getCurrentBitmap(), path);
        photoEditorView.setFilterIntensity(filterIntensitySeekBar.getProgress() / 100f);
    }

    public void openBrush() {
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        eraserImageView.setVisibility(View.VISIBLE);
        // The cast holds because onCreate sets a ColorAdapter on this list; the brush starts with
        // whichever colour the adapter has selected.
        ColorAdapter colorAdapter = (ColorAdapter) colorRecyclerView.getAdapter();
        brushController.brushView.setBrushColor(Color.parseColor(colorAdapter.colors.get(colorAdapter.selectedPosition)));
        selectBrushTab(paintTab, BrushDrawingView.DRAW_MODE_PAINT);
        showPanel(EditMode.BRUSH, brushLayout);
    }

    /**
     * The plain paint and neon tabs: size bar and colours, the tab marked, brush drawing on.
     */
    public void selectBrushTab(TextView tab, int drawMode) {
        // The eraser bar and magic-brush list are swapped for the size bar and colours, and
        // updateLayout refits the photo because the panel's height can change.
        brushSizeSeekBar.setVisibility(View.VISIBLE);
        colorRecyclerView.setVisibility(View.VISIBLE);
        eraserSizeSeekBar.setVisibility(View.GONE);
        magicBrushRecyclerView.setVisibility(View.GONE);
        updateLayout();
        eraserImageView.setImageResource(R.drawable.ic_eraser);
        for (TextView other : new TextView[]{paintTab, neonTab, blurTab, magicBrushTab}) {
            // Resource 0 removes the background, so only the tab chosen below stays marked.
            other.setBackgroundResource(0);
            other.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal));
        }
        tab.setBackground(ContextCompat.getDrawable(this, R.drawable.tab_selected_background));
        tab.setTextColor(ContextCompat.getColor(this, R.color.tab_text_selected));
        brushController.brushView.setDrawMode(drawMode);
        // The draw mode is set before drawing is switched on, so the first stroke already uses it.
        brushController.setBrushDrawingMode(true);
    }

    @Override
    public void onColorSelected(String hexColor) {
        // Color.parseColor takes #RRGGBB or #AARRGGBB and throws IllegalArgumentException on any
        // other string.
        brushController.brushView.setBrushColor(Color.parseColor(hexColor));
    }

    /**
     * A sticker image of the picker: added over the photo, the picker closes.
     */
    @Override
    public void onImageSelected(Bitmap bitmap) {
        // The BitmapDrawable is given the app's resources so it is sized for the screen density.
        photoEditorView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        stickerPickerLayout.setVisibility(View.GONE);
    }

    public void openCrop() {
        CropDialogFragment dialog = new CropDialogFragment();
        // Unlike openMosaic, the dialog gets the current bitmap itself, not a copy; the result
        // comes back through onCropped.
        dialog.image = photoEditorView.getCurrentBitmap();
        dialog.listener = this;
        dialog.show(getSupportFragmentManager(), "CropDialogFragment");
    }

    @Override
    public void onCropped(Bitmap image) {
        // A crop can change the photo's shape, so the mode is cleared and the layout refitted.
        photoEditorView.setImageSource(image);
        currentMode = EditMode.NONE;
        updateLayout();
    }

    public void openMosaic() {
        MosaicDialogFragment dialog = new MosaicDialogFragment();
        // The dialog recycles its source when it closes: it gets a copy, the photo stays usable.
        dialog.sourceBitmap = photoEditorView.getCurrentBitmap().copy(Bitmap.Config.ARGB_8888, true);
        dialog.host = this;
        dialog.show(getSupportFragmentManager(), "MosaicDialogFragment");
    }

    public void openBackground() {
        // The mode stays BACKGROUND while the dialog is open; onCloseClick has no case for it, and
        // onModeChanged then only refits the layout.
        currentMode = EditMode.BACKGROUND;
        BackgroundDialog dialog = new BackgroundDialog();
        dialog.photoBitmap = photoEditorView.getCurrentBitmap();
        // The blurred copy is made on the UI thread before the dialog is shown.
        dialog.blurBitmap = BitmapLoader.blur(dialog.photoBitmap);
        dialog.editor = this;
        dialog.show(getSupportFragmentManager(), "BackgroundDialog");
    }

    public void openBeauty() {
        PhotoEditorDialog dialog = new PhotoEditorDialog();
        dialog.sourceBitmap = photoEditorView.getCurrentBitmap();
        dialog.editorCallback = this;
        dialog.show(getSupportFragmentManager(), "PhotoEditorDialog");
    }

    /**
     * A dialog has put a new photo in: back to the tools bar, with the photo fitted anew.
     */
    public void onModeChanged() {
        // The tools bar comes back only when no tool mode is left.
        if (currentMode == EditMode.NONE) {
            toolsLayout.setVisibility(View.VISIBLE);
            slideUp(toolsLayout);
        }
        updateLayout();
    }

    /**
     * Leaves the current tool without keeping its work.
     */
    public void onCloseClick() {
        EditMode mode = currentMode;
        // A null mode is ignored, so neither Back nor close changes anything.
        if (mode == null) {
            return;
        }
        switch (mode) {
            case ADJUST:
                // The same empty config that ApplyFilterTask sets after applying; here it is set
                // without taking a result.
                photoEditorView.getGLSurfaceView().setFilterWithConfig("");
                hidePanel(adjustLayout);
                break;
            case FILTER:
                // FILTER covers both the filter and the overlay panel: the preview is dropped, the
                // unchanged photo is reloaded into the GL view and both panels are slid down,
                // whichever was open.
                photoEditorView.filteredBitmap = null;
                photoEditorView.getGLSurfaceView().setImageBitmap(photoEditorView.getCurrentBitmap());
                photoEditorView.getGLSurfaceView().setFilterIntensity(1.0f);
                slideDown(filterLayout);
                hidePanel(overlayLayout);
                break;
            case BRUSH:
                // Drawing is switched off before clearAll, so the panel's strokes are not kept.
                brushController.setBrushDrawingMode(false);
                brushController.clearAll();
                undoButton.setVisibility(View.GONE);
                redoButton.setVisibility(View.GONE);
                hidePanel(brushLayout);
                break;
            case TEXT:
                // Stickers and text stay on the photo; only the selection and the alpha bar go.
                photoEditorView.setHandlingSticker(null);
                stickerAlphaSeekBar.setVisibility(View.GONE);
                hidePanel(textLayout);
                break;
            case STICKER:
                photoEditorView.setHandlingSticker(null);
                stickerAlphaSeekBar.setVisibility(View.GONE);
                stickerPickerLayout.setVisibility(View.GONE);
                hidePanel(stickerLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Back closes the sticker picker or the open panel; on the tools bar it asks before leaving.
     */
    @Override
    public void onBackPressed() {
        // Back is handled in order: an open sticker picker first, then an open panel, and only on
        // the bare tools bar the exit dialog.
        if (stickerPickerLayout.getVisibility() == View.VISIBLE) {
            stickerPickerLayout.setVisibility(View.GONE);
            if (currentMode == EditMode.NONE) {
                toolsLayout.setVisibility(View.VISIBLE);
                slideUp(toolsLayout);
            }
            return;
        }
        if (currentMode != null && currentMode != EditMode.NONE) {
            onCloseClick();
            return;
        }
        // The positive button's listener decides what leaving means; the negative button uses one
        // shared dismiss listener.
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_exit_title)
                .setMessage(R.string.edit_exit_message)
                .setPositiveButton(R.string.edit_exit, new EditImageExitDialogListener(this))
                .setNegativeButton(R.string.cancel, DismissClickListener.INSTANCE)
                .show();
    }

    /**
     * Waits for the GL view's result (the photo with the filter or adjustments) on a background
     * thread.
     */
    public Bitmap queryResultBitmap(Bitmap[] bitmaps, BitmapCallback holder) {
        // Must run off the UI thread because it sleeps. ApplyFilterTask and SaveImageTask build
        // the holder over the same one-element array they pass here, and the loop polls that slot
        // every 100 ms until it is set.
        photoEditorView.getGLSurfaceView().getResultBitmap(new BitmapResultCallback(photoEditorView, holder));
        // Wait until the GL thread has delivered the result bitmap
        while (bitmaps[0] == null) {
            // The loop ends only when bitmaps[0] is set; an interrupt is printed and the wait goes
            // on.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return bitmaps[0];
    }

    /**
     * Loads the chosen photo, at most about 2048 pixels on its longer side.
     */
    public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(String... paths) {
            // The first pass reads only the size; if it fails, the width and height give no size
            // above 2048 and the sample size stays 1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(paths[0], options);
            int sampleSize = 1;
            // The sample size doubles while half of the longer side is still at least 2048: 6000
            // px gives 2 (3000 px), while 4000 px stays at 1, since 4000/2 = 2000 is under 2048.
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= 2048) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return decode(paths[0], options);
        }

        public Bitmap decode(String path, BitmapFactory.Options options) {
            // The stream is closed on both paths; a file that cannot be read gives null, as
            // decodeStream does for data it cannot decode.
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // With no photo there is nothing to edit: the loading layer is hidden and the activity
            // finishes.
            if (bitmap == null) {
                showLoading(false);
                finish();
                return;
            }
            photoEditorView.setImageSource(bitmap);
            updateLayout();
        }
    }

    /**
     * Done in the adjust, filter or overlay panel: the GL view's result becomes the photo.
     */
    public class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // A one-element array, so the callback and the waiting thread share one slot for the
            // result.
            final Bitmap[] bitmaps = {null};
            return queryResultBitmap(bitmaps, new BitmapHolderCallbackB(bitmaps));
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // The config and intensity are reset before the result becomes the source, so the
            // filter is not applied a second time over it.
            photoEditorView.getGLSurfaceView().setFilterWithConfig("");
            photoEditorView.getGLSurfaceView().setFilterIntensity(1.0f);
            photoEditorView.setImageSource(bitmap);
            // All three panels are slid down, since Done may have come from any of them; hidePanel
            // then clears the mode and brings the tools bar back.
            slideDown(adjustLayout);
            slideDown(filterLayout);
            hidePanel(overlayLayout);
            showLoading(false);
        }
    }

    /**
     * Saves the photo with its stickers as a JPEG in the pictures folder, tells the media index
     * about it and shows the thank-you screen.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            // No border or icons of a selected sticker in the saved photo.
            photoEditorView.setHandlingSticker(null);
            // The alpha bar goes with the selection so the UI matches the deselected stickers.
            stickerAlphaSeekBar.setVisibility(View.GONE);
            showLoading(true);
        }

        @Override
        public String doInBackground(Void... voids) {
            final Bitmap[] bitmaps = {null};
            Bitmap bitmap = queryResultBitmap(bitmaps, new BitmapHolderCallbackA(bitmaps));
            // Canvas needs a mutable bitmap and throws IllegalStateException on an immutable one,
            // hence the ARGB_8888 copy.
            if (!bitmap.isMutable()) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // The stickers are placed in the editor view, which has the photo's shape.
            Canvas canvas = new Canvas(bitmap);
            // Sticker positions are in view pixels and are scaled to bitmap pixels: a 1080x810
            // view over a 4000x3000 bitmap scales both axes by about 3.70. Stickers are drawn in
            // list order, each over the ones before it.
            canvas.scale((float) bitmap.getWidth() / photoEditorView.getWidth(), (float) bitmap.getHeight() / photoEditorView.getHeight());
            for (Sticker sticker : photoEditorView.getStickers()) {
                sticker.draw(canvas);
            }
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoCollage");
            // The result of mkdirs is not checked; if the folder cannot be made, opening the file
            // throws, the method returns null and onPostExecute shows the failure toast.
            folder.mkdirs();
            // The name carries the current time in milliseconds, so two saves in the same
            // millisecond would get the same name.
            File file = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG quality; the alpha channel is not kept in a
                // JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file.getAbsolutePath();
        }

        @Override
        public void onPostExecute(String path) {
            showLoading(false);
            // A null path means writing failed; nothing is scanned and the editor stays open.
            if (path == null) {
                Toast.makeText(getApplicationContext(), R.string.edit_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // The scan adds the new file to the media index so galleries can list it; the null
            // callback means no result is awaited.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, new String[]{"image/jpeg"}, null);
            Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_SHORT).show();
            // The thank-you screen is started without finishing this activity, so going back
            // returns to the editor.
            startActivity(new Intent(EditImageActivity.this, ThankActivity.class));
        }
    }
}
