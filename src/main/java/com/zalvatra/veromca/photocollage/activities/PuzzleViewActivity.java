/*
 * Runs the collage editor screen. onCreate reads the photo paths, sets the PuzzleView to the first
 * layout for that many photos, wires every button, bar and list to a listener, and makes the six
 * tool panels transparent before posting runnables that slide them away. A panel opens through
 * showPanel, which records its EditMode in currentMode, and closes through closePanel or
 * onBackPressed; both end in updateLayout, which ties the collage to whatever now shows below it.
 * The layout and background panels keep their starting values in fields, and onBackPressed puts
 * those back, while the panel callbacks write straight to the PuzzleView. Background tiles are
 * drawn in code, filter variants are built from a thumbnail, and SaveCollageTask writes the
 * rendered collage through saveImage away from the main thread.
 */
package com.zalvatra.veromca.photocollage.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.editor.listeners.PuzzleAddTextClickListener;
import app.editor.listeners.PuzzleAlphaRunnable;
import app.editor.listeners.PuzzleBackClickListener;
import app.editor.listeners.PuzzleBitmapLoader;
import app.editor.listeners.PuzzleDialogDismissListener;
import app.editor.listeners.PuzzleExitDialogListener;
import app.editor.listeners.PuzzleHideClickListener;
import app.editor.listeners.PuzzleHidePanelsRunnable;
import app.editor.listeners.PuzzleSaveClickListener;
import app.editor.listeners.PuzzleSeekBarListener;
import app.editor.listeners.PuzzleStickerListener;
import app.editor.listeners.PuzzleToolbarClickListener;
import app.editor.listeners.PuzzleViewListenerA;
import app.editor.listeners.PuzzleViewListenerB;
import app.editor.tools.EditMode;
import app.gallery.adapter.ImageListAdapter;
import app.gallery.adapter.StickerTabAdapter;
import app.gallery.dialog.BitmapLoader;
import app.gallery.dialog.ImagePickerDialog;
import app.puzzle.piece.PuzzlePiece;
import app.puzzle.piece.background.BackgroundAdapter;
import app.puzzle.style.TextEditorDialogFragment;
import app.ui.picker.ColorAdapter;
import app.ui.picker.OnColorSelectedListener;
import app.ui.ratio.AspectRatioAdapter;

import aspectratio.AspectRatio;
import c.g.a.a.KeyboardHeightProvider;
import c.j.a.a.sticker.DrawableSticker;
import c.j.a.a.sticker.Sticker;

import com.squareup.picasso.Target;
import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.base.BaseActivity;
import com.zalvatra.veromca.photocollage.features.puzzle.PuzzleLayout;
import com.zalvatra.veromca.photocollage.features.puzzle.PuzzleLayoutAdapter;
import com.zalvatra.veromca.photocollage.features.puzzle.PuzzleView;
import com.zalvatra.veromca.photocollage.features.sticker.adapter.RecyclerTabLayout;
import com.zalvatra.veromca.photocollage.sticker.StickerView;

import utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The collage editor. It opens with the photos chosen in the picker (a String ArrayList under
 * KEY_DATA_RESULT), puts them into a layout with one area per photo, and offers the layout,
 * background, sticker, text, filter and adjust panels; save renders the collage into an image
 * file.
 */
public class PuzzleViewActivity extends BaseActivity implements ImagePickerDialog.PuzzleHost,
        OnColorSelectedListener, AspectRatioAdapter.OnRatioSelectedListener,
        ImageListAdapter.ImageSelectListener, PuzzleLayoutAdapter.OnLayoutSelectedListener {

    /**
     * The starting Intent must carry a String list under this key: onCreate calls
     * imagePaths.size() straight away, so a missing extra (a null list) throws there.
     */
    public static final String KEY_DATA_RESULT = "KEY_DATA_RESULT";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance made before the old one is destroyed keeps its reference.
     */
    public static PuzzleViewActivity instance;

    /**
     * selectedPhotos is set to this same list object in onCreate, so a change made through either
     * field is seen through both.
     */
    public ArrayList<String> imagePaths;
    public List<String> selectedPhotos;
    // Picasso keeps its targets weakly; these hold them until their photo has arrived.
    public List<Target> targets = new ArrayList<>();
    // Longest side, in pixels, a photo is loaded at.
    public int pieceSize;

    // Values kept when the layout panel closes; back in the panel puts them back.
    public PuzzleLayout puzzleLayout;
    /**
     * Never set in onCreate, so it stays 0 until other code writes it; onBackPressed pushes it to
     * the view and to the radius bar.
     */
    public float pieceRadius;
    public float piecePadding;
    public float aspectRatio;
    // The background kept when the background panel closes.
    public PuzzleBackground currentBackground = new PuzzleBackground();

    /**
     * Picks the branch onBackPressed takes; showPanel sets it to the panel's mode and closePanel
     * sets it back to NONE.
     */
    public EditMode currentMode = EditMode.NONE;

    public PuzzleView puzzleView;
    // The collage is its own sticker view.
    public StickerView stickerView;
    public TextEditorDialogFragment textEditorDialogFragment;
    public PuzzleStickerListener textEditorListener;
    /**
     * Started in onCreate and closed in onDestroy; its observer is a PuzzleSeekBarListener built
     * over this activity.
     */
    public KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Root layout whose constraints updateLayout clones, edits and applies again each time a panel
     * opens or closes.
     */
    public ConstraintLayout mainLayout;
    /**
     * Holder of the collage; its bottom edge is the one constraint that updateLayout moves.
     */
    public View wrapPuzzleLayout;
    public View toolsLayout;
    public View mainMenuLayout;
    /**
     * onBackPressed reads its visibility to decide whether a back press first closes the photo
     * menu.
     */
    public View subMenuLayout;
    public View loadingView;

    /**
     * These six panels form getPanels, and their order there decides which one updateLayout
     * anchors to.
     */
    public View changeLayoutLayout;
    public View changeBackgroundLayout;
    public View stickerLayout;
    public View textLayout;
    public View filterLayout;
    public View adjustLayout;

    public RecyclerView layoutRecyclerView;
    public RecyclerView ratioRecyclerView;
    /**
     * Progress values from these two bars go straight to setPiecePadding and setPieceRadius, with
     * no scaling.
     */
    public SeekBar paddingSeekBar;
    public SeekBar radiusSeekBar;

    /**
     * Only the colour, image and blur tabs get the selected background; the gradient, texture and
     * pattern tabs show their state by text colour alone.
     */
    public TextView colorTab;
    public TextView imageTab;
    public TextView blurTab;
    public TextView gradientTab;
    public TextView textureTab;
    public TextView patternTab;
    public RecyclerView colorRecyclerView;
    public RecyclerView imageRecyclerView;
    public RecyclerView blurRecyclerView;

    public View stickerCategoryLayout;
    public SeekBar stickerAlphaSeekBar;
    public View addNewStickerButton;
    public View addNewTextButton;

    /**
     * A progress of 100 on any of the three bars leaves the photos as they are; applyAdjustment
     * reads all three on every change.
     */
    public SeekBar brightnessSeekBar;
    public SeekBar contrastSeekBar;
    public SeekBar saturationSeekBar;

    /**
     * What the background was when its panel last closed: a colour, or a drawable (blurred or not).
     */
    public static class PuzzleBackground {
        /**
         * isColor decides whether onBackPressed restores color or drawable; isBlurred then chooses
         * resource mode 2 over 1 for the drawable.
         */
        public boolean isColor;
        public boolean isBlurred;
        public int color;
        public Drawable drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the window and its views
        // are created.
        setTheme(R.style.Theme_Main);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_view);
        instance = this;

        imagePaths = getIntent().getStringArrayListExtra(KEY_DATA_RESULT);
        selectedPhotos = imagePaths;
        // Screen width in pixels, so on a 1080-pixel-wide screen the photos are loaded with a
        // longest side of 1080.
        pieceSize = getResources().getDisplayMetrics().widthPixels;

        mainLayout = findViewById(R.id.puzzle_main_layout);
        wrapPuzzleLayout = findViewById(R.id.puzzle_wrap_layout);
        toolsLayout = findViewById(R.id.puzzle_tools_layout);
        mainMenuLayout = findViewById(R.id.puzzle_main_menu);
        subMenuLayout = findViewById(R.id.puzzle_sub_menu);
        loadingView = findViewById(R.id.puzzle_loading_view);
        changeLayoutLayout = findViewById(R.id.puzzle_layout_panel);
        changeBackgroundLayout = findViewById(R.id.puzzle_background_panel);
        stickerLayout = findViewById(R.id.puzzle_sticker_panel);
        textLayout = findViewById(R.id.puzzle_text_panel);
        filterLayout = findViewById(R.id.puzzle_filter_panel);
        adjustLayout = findViewById(R.id.puzzle_adjust_panel);

        // The collage: the first layout for the photo count, square, a white background.
        puzzleView = findViewById(R.id.puzzle_view);
        // One object under two types, so the sticker code and the piece code act on the same view.
        stickerView = puzzleView;
        // get(0) needs getLayouts to return at least one layout for this photo count; an empty
        // list throws IndexOutOfBoundsException.
        List<PuzzleLayout> layouts = PuzzleLayout.getLayouts(imagePaths.size());
        puzzleLayout = layouts.get(0);
        // Starting padding 4 and ratio 1 are written to both the fields and the view, so a back
        // press from the layout panel before any change restores the same values.
        piecePadding = 4;
        aspectRatio = 1;
        puzzleView.setPuzzleLayout(puzzleLayout);
        puzzleView.setPiecePadding(piecePadding);
        puzzleView.setAspectRatio(aspectRatio);
        puzzleView.setBackgroundColor(Color.WHITE);
        // Mirrors the white background so that backing out of the background panel before any pick
        // restores white.
        currentBackground.isColor = true;
        currentBackground.color = Color.WHITE;
        puzzleView.setOnPieceSelectedListener(new PuzzleViewListenerA(this));
        puzzleView.setOnPieceUnselectedListener(new PuzzleViewListenerB(this));
        // Queued on the view, so the loader runs after onCreate returns and the view is attached.
        puzzleView.post(new PuzzleBitmapLoader(this));

        keyboardHeightProvider = new KeyboardHeightProvider(this);
        keyboardHeightProvider.setKeyboardHeightObserver(new PuzzleSeekBarListener(this));
        keyboardHeightProvider.start();

        findViewById(R.id.puzzle_btn_back).setOnClickListener(new PuzzleBackClickListener(this));
        findViewById(R.id.puzzle_btn_save).setOnClickListener(new PuzzleSaveClickListener(this));
        findViewById(R.id.puzzle_piece_hide).setOnClickListener(new PuzzleHideClickListener(this));
        // One listener instance serves all eight ids and tells them apart by view id.
        ToolClickListener toolClickListener = new ToolClickListener();
        for (int id : new int[]{R.id.puzzle_tool_layout, R.id.puzzle_tool_background, R.id.puzzle_tool_sticker,
                R.id.puzzle_tool_text, R.id.puzzle_tool_filter, R.id.puzzle_tool_adjust, R.id.puzzle_piece_filter,
                R.id.puzzle_add_new_sticker}) {
            findViewById(id).setOnClickListener(toolClickListener);
        }
        // One toolbar listener serves these 16 ids: five back buttons, five close buttons and the
        // six background tabs.
        PuzzleToolbarClickListener toolbarClickListener = new PuzzleToolbarClickListener(this);
        for (int id : new int[]{R.id.btn_puzzle_back_1, R.id.btn_puzzle_back_2, R.id.btn_puzzle_back_3,
                R.id.btn_puzzle_back_4, R.id.btn_puzzle_back_5, R.id.btn_close_background, R.id.btn_close_filter,
                R.id.btn_close_layout, R.id.btn_close_sticker, R.id.btn_close_text, R.id.tab_blur, R.id.tab_color,
                R.id.tab_gradient, R.id.tab_texture, R.id.tab_pattern, R.id.tab_image}) {
            findViewById(id).setOnClickListener(toolbarClickListener);
        }

        // Layout panel.
        layoutRecyclerView = findViewById(R.id.puzzle_layout_list);
        layoutRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        layoutRecyclerView.setAdapter(new PuzzleLayoutAdapter(layouts, this));
        ratioRecyclerView = findViewById(R.id.puzzle_ratio_list);
        ratioRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The list without the free entry: a collage always has a ratio, 1:1 first.
        AspectRatioAdapter ratioAdapter = new AspectRatioAdapter(true);
        // Registers this activity so its onRatioSelected receives the ratio the user picks.
        ratioAdapter.listener = this;
        ratioRecyclerView.setAdapter(ratioAdapter);
        // One listener serves the padding, radius, sticker opacity and three adjust bars, telling
        // them apart by identity.
        PanelSeekBarListener seekBarListener = new PanelSeekBarListener();
        paddingSeekBar = findViewById(R.id.puzzle_padding_bar);
        radiusSeekBar = findViewById(R.id.puzzle_radius_bar);
        // The progress is set before the listener is attached, so this first value does not call
        // back into setPiecePadding.
        paddingSeekBar.setProgress((int) piecePadding);
        paddingSeekBar.setOnSeekBarChangeListener(seekBarListener);
        radiusSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Background panel.
        colorTab = findViewById(R.id.tab_color);
        imageTab = findViewById(R.id.tab_image);
        blurTab = findViewById(R.id.tab_blur);
        gradientTab = findViewById(R.id.tab_gradient);
        textureTab = findViewById(R.id.tab_texture);
        patternTab = findViewById(R.id.tab_pattern);
        colorRecyclerView = findViewById(R.id.puzzle_color_list);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecyclerView.setAdapter(new ColorAdapter(this, this));
        imageRecyclerView = findViewById(R.id.puzzle_image_list);
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The image list opens on the gradient set, the same one selectGradientTab loads.
        imageRecyclerView.setAdapter(new BackgroundAdapter(getApplicationContext(), this, getGradients()));
        blurRecyclerView = findViewById(R.id.puzzle_blur_list);
        // The blur list gets a layout manager but no adapter here.
        blurRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Sticker panel.
        stickerCategoryLayout = findViewById(R.id.puzzle_sticker_category);
        stickerAlphaSeekBar = findViewById(R.id.puzzle_sticker_alpha);
        stickerAlphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
        addNewStickerButton = findViewById(R.id.puzzle_add_new_sticker);
        ViewPager stickerPager = findViewById(R.id.puzzle_sticker_pager);
        stickerPager.setAdapter(new StickerPagerAdapter());
        RecyclerTabLayout stickerTabs = findViewById(R.id.puzzle_sticker_tabs);
        // The tab strip is driven by a StickerTabAdapter bound to the same pager.
        stickerTabs.setUpWithAdapter(new StickerTabAdapter(stickerPager, getApplicationContext()));

        // Text panel.
        addNewTextButton = findViewById(R.id.puzzle_add_new_text);
        // ToolClickListener performs a click on this button when the text panel opens, so the text
        // editor comes up at once.
        addNewTextButton.setOnClickListener(new PuzzleAddTextClickListener(this));

        // Adjust panel: the bars start in their middle, which changes nothing.
        brightnessSeekBar = findViewById(R.id.puzzle_brightness_bar);
        contrastSeekBar = findViewById(R.id.puzzle_contrast_bar);
        saturationSeekBar = findViewById(R.id.puzzle_saturation_bar);
        for (SeekBar seekBar : new SeekBar[]{brightnessSeekBar, contrastSeekBar, saturationSeekBar}) {
            // As with the padding bar, progress is set to the neutral 100 before the listener is
            // attached, so applyAdjustment does not run at startup.
            seekBar.setProgress(100);
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }

        // The panels are laid out shown but invisible, then slid away once the screen is up.
        for (View panel : getPanels()) {
            // Alpha 0 keeps the panels from showing while they are still laid out as visible.
            panel.setAlpha(0f);
        }
        // The hide step runs on the next pass of the main loop; the alpha step is delayed 1000 ms,
        // after the panels have had time to be slid away.
        new Handler().post(new PuzzleHidePanelsRunnable(this));
        new Handler().postDelayed(new PuzzleAlphaRunnable(this), 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the provider started in onCreate so it stops reporting after the screen is gone.
        keyboardHeightProvider.close();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Back closes the open panel and drops what was changed in it where the panel keeps values
     * (layout, background); with no panel it closes the photo menu, then asks before leaving.
     */
    @Override
    public void onBackPressed() {
        // The layout panel's changes went straight to the view, so the kept fields are pushed
        // back, and the bars are moved to match so that reopening the panel shows the restored
        // values.
        if (currentMode == EditMode.LAYOUT) {
            puzzleView.setPuzzleLayout(puzzleLayout);
            puzzleView.setPiecePadding(piecePadding);
            puzzleView.setPieceRadius(pieceRadius);
            puzzleView.setAspectRatio(aspectRatio);
            // The bars take whole numbers, so the float is truncated, e.g. 4.0 becomes progress 4.
            paddingSeekBar.setProgress((int) piecePadding);
            radiusSeekBar.setProgress((int) pieceRadius);
            closePanel(changeLayoutLayout);
        } else if (currentMode == EditMode.BACKGROUND) {
            // Resource mode 0 goes with a plain colour, 1 with a drawable and 2 with a blurred
            // drawable, the same numbers onColorSelected uses.
            if (currentBackground.isColor) {
                puzzleView.setBackgroundColor(currentBackground.color);
                puzzleView.setBackgroundResourceMode(0);
            } else {
                puzzleView.setBackground(currentBackground.drawable);
                puzzleView.setBackgroundResourceMode(currentBackground.isBlurred ? 2 : 1);
            }
            closePanel(changeBackgroundLayout);
        } else if (currentMode == EditMode.STICKER) {
            // Dropping the handled sticker and returning the panel to its category grid means the
            // next opening starts at the categories.
            puzzleView.setHandlingSticker(null);
            stickerAlphaSeekBar.setVisibility(View.GONE);
            addNewStickerButton.setVisibility(View.GONE);
            stickerCategoryLayout.setVisibility(View.VISIBLE);
            closePanel(stickerLayout);
        } else if (currentMode == EditMode.TEXT) {
            puzzleView.setHandlingSticker(null);
            addNewTextButton.setVisibility(View.GONE);
            closePanel(textLayout);
        } else if (currentMode == EditMode.FILTER) {
            closePanel(filterLayout);
        } else if (currentMode == EditMode.ADJUST) {
            closePanel(adjustLayout);
        } else if (subMenuLayout.getVisibility() == View.VISIBLE) {
            // Passes -1, -1, the same call showPanel uses to drop the selected piece.
            puzzleView.selectPieceAt(-1, -1);
        } else {
            // The positive button runs PuzzleExitDialogListener; the negative one uses the shared
            // PuzzleDialogDismissListener instance.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.puzzle_exit_title)
                    .setMessage(R.string.puzzle_exit_message)
                    .setPositiveButton(R.string.edit_exit, new PuzzleExitDialogListener(this))
                    .setNegativeButton(R.string.cancel, PuzzleDialogDismissListener.INSTANCE)
                    .show();
        }
    }

    public List<View> getPanels() {
        // A fixed-size list built on each call; updateLayout keeps the last visible panel in this
        // order.
        return Arrays.asList(changeLayoutLayout, changeBackgroundLayout, stickerLayout, textLayout, filterLayout, adjustLayout);
    }

    /**
     * Swaps the tools bar for the panel; the collage shrinks to stay above it.
     */
    public void showPanel(View panel, EditMode mode) {
        currentMode = mode;
        // A selected piece is dropped first so its photo menu does not stay open under the panel.
        if (puzzleView.getHandlingPiece() != null) {
            puzzleView.selectPieceAt(-1, -1);
        }
        // The tools bar goes at once while the panel animates in over 200 ms.
        slideDown(toolsLayout);
        slideUp(panel);
        // Must come after the visibility changes, because updateLayout reads them to choose the
        // collage's new bottom anchor.
        updateLayout();
    }

    public void closePanel(View panel) {
        slideDown(panel);
        slideUp(toolsLayout);
        // Lines and touch are turned back on for any panel, since the layout and background panels
        // switch them off when they open.
        puzzleView.drawLines = true;
        puzzleView.setTouchEnable(true);
        puzzleView.invalidate();
        currentMode = EditMode.NONE;
        updateLayout();
    }

    /**
     * Slides the view in from below.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        // Relative to the view's own height, the start Y of 1 places it one full height lower, and
        // it moves up to 0, its laid-out place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    /**
     * Takes the view away at once, so the screen's state never waits on an animation.
     */
    public void slideDown(View view) {
        // Clearing the animation stops a slideUp still running, so the view does not keep drawing
        // while it is gone.
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    /**
     * Ties the bottom of the collage to the top of what is shown below it: the open panel, else
     * the tools bar.
     */
    public void updateLayout() {
        // With the text panel visible, for example, the collage's bottom is tied to the top of
        // textLayout; with no panel visible it stays on the tools bar.
        View bottom = toolsLayout;
        for (View panel : getPanels()) {
            if (panel.getVisibility() == View.VISIBLE) {
                bottom = panel;
            }
        }
        // The current constraints are cloned so only the bottom link of the holder changes when
        // the set is applied again.
        ConstraintSet set = new ConstraintSet();
        set.clone(mainLayout);
        set.connect(wrapPuzzleLayout.getId(), ConstraintSet.BOTTOM, bottom.getId(), ConstraintSet.TOP, 0);
        set.applyTo(mainLayout);
    }

    /**
     * Lays the collage out again with the view's current layout, padding, radius and ratio.
     */
    public void refreshPuzzle() {
        // requestLayout has the view measured and laid out again, and invalidate has it redrawn.
        puzzleView.requestLayout();
        puzzleView.invalidate();
    }

    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Background tabs: the colour list, or the image list with one of its categories.

    public void selectColorTab() {
        // Leaves the gradient, texture and pattern tab colours as they were; only the three main
        // tabs are switched.
        colorRecyclerView.setVisibility(View.VISIBLE);
        imageRecyclerView.setVisibility(View.GONE);
        blurRecyclerView.setVisibility(View.GONE);
        setTabSelected(colorTab, true);
        setTabSelected(imageTab, false);
        setTabSelected(blurTab, false);
    }

    public void selectGradientTab() {
        showImageCategory(gradientTab, getGradients());
    }

    public void selectTextureTab() {
        showImageCategory(textureTab, getTextures());
    }

    public void selectPatternTab() {
        showImageCategory(patternTab, getPatterns());
    }

    /**
     * Fills the image list with the category and shows it; the category's tab keeps its colour
     * while the image list holds it.
     */
    public void showImageCategory(TextView categoryTab, List<Drawable> drawables) {
        imageRecyclerView.setAdapter(new BackgroundAdapter(getApplicationContext(), this, drawables));
        for (TextView tab : new TextView[]{gradientTab, textureTab, patternTab}) {
            // Only the chosen category tab gets the selected text colour; the other two are reset
            // to normal.
            tab.setTextColor(ContextCompat.getColor(this, tab == categoryTab ? R.color.tab_text_selected : R.color.tab_text_normal));
        }
        imageRecyclerView.setVisibility(View.VISIBLE);
        colorRecyclerView.setVisibility(View.GONE);
        blurRecyclerView.setVisibility(View.GONE);
        // The image tab is marked selected whichever category fills the list.
        setTabSelected(imageTab, true);
        setTabSelected(colorTab, false);
        setTabSelected(blurTab, false);
    }

    public void setTabSelected(TextView tab, boolean selected) {
        // A resource of 0 clears the background of an unselected tab.
        tab.setBackgroundResource(selected ? R.drawable.tab_selected_background : 0);
        tab.setTextColor(ContextCompat.getColor(this, selected ? R.color.tab_text_selected : R.color.tab_text_normal));
    }

    public List<Drawable> getGradients() {
        List<Drawable> drawables = new ArrayList<>();
        // Fourteen resources; their order here is the order of the list shown in the panel.
        for (int id : new int[]{R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4, R.drawable.g5, R.drawable.g6,
                R.drawable.g7, R.drawable.g10, R.drawable.g11, R.drawable.g13, R.drawable.g14, R.drawable.g16,
                R.drawable.g17, R.drawable.g18}) {
            drawables.add(ContextCompat.getDrawable(this, id));
        }
        return drawables;
    }

    /**
     * Grainy surfaces (paper, linen, stone, ...): a base colour with random light and dark specks,
     * repeated over the background.
     */
    public List<Drawable> getTextures() {
        // Six base colours, so six texture tiles, in this order.
        int[] bases = {0xFFF3EBDD, 0xFFD9CBB3, 0xFFB8B8B8, 0xFF8D6E63, 0xFF546E7A, 0xFF37474F};
        List<Drawable> drawables = new ArrayList<>();
        // A fixed seed yields the same specks on every call, so each texture looks the same each
        // time the tab is opened.
        Random random = new Random(7);
        for (int base : bases) {
            Bitmap tile = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    // nextInt(41) gives 0 to 40, so grain runs from -20 to +20 and is added to all
                    // three channels, making a speck lighter or darker with little change of hue.
                    int grain = random.nextInt(41) - 20;
                    // Each channel is clamped: a red of 243 with grain +15 would be 258 and
                    // becomes 255.
                    tile.setPixel(x, y, Color.rgb(clamp(Color.red(base) + grain), clamp(Color.green(base) + grain),
                            clamp(Color.blue(base) + grain)));
                }
            }
            drawables.add(tiled(tile));
        }
        return drawables;
    }

    /**
     * Repeating figures: stripes, dots, checks, a grid and diagonals, in a few colour pairs.
     */
    public List<Drawable> getPatterns() {
        // One pair per figure, indexed by the figure number: the first colour fills the tile and
        // the second draws the figure.
        int[][] colors = {{0xFFFFFFFF, 0xFFFF8A80}, {0xFFFFF8E1, 0xFF4DB6AC}, {0xFF263238, 0xFFFFD54F},
                {0xFFE3F2FD, 0xFF64B5F6}, {0xFFFCE4EC, 0xFFBA68C8}};
        List<Drawable> drawables = new ArrayList<>();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int figure = 0; figure < 5; figure++) {
            int[] pair = colors[figure];
            Bitmap tile = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tile);
            canvas.drawColor(pair[0]);
            paint.setColor(pair[1]);
            // The stroke width only counts for the line figures 3 and 4; rectangles and circles
            // are filled, the default paint style.
            paint.setStrokeWidth(6);
            switch (figure) {
                case 0:
                    // Two 12-pixel bands 24 pixels apart, so repeated tiles give even stripes.
                    canvas.drawRect(0, 0, 48, 12, paint);
                    canvas.drawRect(0, 24, 48, 36, paint);
                    break;
                case 1:
                    // Dots at (12, 12) and (36, 36) with radius 6 make a staggered grid once
                    // tiled.
                    canvas.drawCircle(12, 12, 6, paint);
                    canvas.drawCircle(36, 36, 6, paint);
                    break;
                case 2:
                    // Two 24-pixel squares on the diagonal make a checkerboard when repeated.
                    canvas.drawRect(0, 0, 24, 24, paint);
                    canvas.drawRect(24, 24, 48, 48, paint);
                    break;
                case 3:
                    // A 6-pixel stroke centred at 1 covers -2 to 4, so about 4 pixels show along
                    // the top and left edges, making a grid line every 48 pixels.
                    canvas.drawLine(0, 1, 48, 1, paint);
                    canvas.drawLine(1, 0, 1, 48, paint);
                    break;
                default:
                    // The two extra lines lie along x+y=0 and x+y=96 and fill the corners of the
                    // tile, so the diagonals meet across tile seams when repeated.
                    canvas.drawLine(0, 48, 48, 0, paint);
                    canvas.drawLine(-24, 24, 24, -24, paint);
                    canvas.drawLine(24, 72, 72, 24, paint);
                    break;
            }
            drawables.add(tiled(tile));
        }
        return drawables;
    }

    /**
     * Repeating on both axes draws the small tile again and again over the background instead of
     * stretching it.
     */
    public Drawable tiled(Bitmap tile) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), tile);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }

    private static int clamp(int value) {
        // Keeps a channel within 0 to 255.
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Opens the variants of the selected piece's photo; the one confirmed replaces the photo.
     */
    public void openFilterDialog() {
        PuzzlePiece piece = puzzleView.getHandlingPiece();
        // With no selected piece there is no photo to vary, so nothing opens.
        if (piece == null) {
            return;
        }
        // The piece's drawable must be a BitmapDrawable; any other drawable type makes this cast
        // throw.
        Bitmap source = ((BitmapDrawable) piece.drawable).getBitmap();
        // Variants are shown as thumbnails, made from a small copy.
        float scale = 150f / Math.max(source.getWidth(), source.getHeight());
        Bitmap thumbnail = scale < 1
                ? Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)), Math.max(1, Math.round(source.getHeight() * scale)), true)
                : source;
        List<Bitmap> bitmaps = new ArrayList<>();
        // One variant per BitmapLoader.items entry, in the same order, each made from the
        // thumbnail.
        for (BitmapLoader.Item item : BitmapLoader.items) {
            bitmaps.add(BitmapLoader.loadBitmap(thumbnail, item.path));
        }
        ImagePickerDialog dialog = new ImagePickerDialog();
        dialog.host = this;
        // The dialog gets the full-size source as well as the thumbnails, and this activity as its
        // host.
        dialog.sourceBitmap = source;
        dialog.bitmaps = bitmaps;
        dialog.show(getSupportFragmentManager(), "ImagePickerDialog");
    }

    /**
     * Colour, contrast and brightness of every photo from the adjust bars (100 is unchanged).
     */
    public void applyAdjustment() {
        // 100 gives 0; a progress of 150 gives 50 * 1.28 = 64, added to every channel.
        float brightness = (brightnessSeekBar.getProgress() - 100) * 1.28f;
        // 100 gives a factor of 1, 150 gives 1.5.
        float contrast = contrastSeekBar.getProgress() / 100f;
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 1 leaves colours as they are and 0 turns them grey.
        matrix.setSaturation(saturationSeekBar.getProgress() / 100f);
        // Contrast about the middle grey, then the brightness offset.
        float offset = 128 * (1 - contrast) + brightness;
        // postConcat applies this contrast and brightness step after the saturation step.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        // One filter built from all three bars is set on the pieces, so each change rebuilds the
        // whole matrix.
        puzzleView.setPieceColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    public void onColorSelected(String hexColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        puzzleView.setBackgroundColor(Color.parseColor(hexColor));
        puzzleView.setBackgroundResourceMode(0);
    }

    @Override
    public void onRatioSelected(AspectRatio ratio) {
        // Only the view changes; the aspectRatio field keeps its value, which onBackPressed puts
        // back.
        puzzleView.setAspectRatio(ratio.getRatio());
    }

    @Override
    public void onLayoutSelected(PuzzleLayout layout) {
        // Only the view changes; the puzzleLayout field keeps the earlier layout for
        // onBackPressed.
        puzzleView.setPuzzleLayout(layout);
    }

    /**
     * A sticker was picked: it goes onto the collage, and the panel shows its opacity bar and the
     * button for another one.
     */
    @Override
    public void onImageSelected(Bitmap bitmap) {
        // The picked bitmap is wrapped in a BitmapDrawable so it can be handled as a
        // DrawableSticker.
        puzzleView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        slideDown(stickerCategoryLayout);
        // 255 is full opacity on the 0 to 255 scale the bar passes to Sticker.setAlpha.
        stickerAlphaSeekBar.setProgress(255);
        stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        addNewStickerButton.setVisibility(View.VISIBLE);
    }

    /**
     * The tools bar, the photo menu's filter and the sticker panel's add button.
     */
    public class ToolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.puzzle_tool_layout) {
                showPanel(changeLayoutLayout, EditMode.LAYOUT);
                // Pieces cannot be touched while a layout is chosen; closePanel turns touch back
                // on.
                puzzleView.setTouchEnable(false);
                PuzzleLayoutAdapter adapter = (PuzzleLayoutAdapter) layoutRecyclerView.getAdapter();
                // indexOf gives -1 when the kept layout is not in the adapter's list.
                adapter.selectedIndex = adapter.layouts.indexOf(puzzleLayout);
                adapter.notifyDataSetChanged();
                // The ratio list marks the collage's ratio too.
                AspectRatioAdapter ratioAdapter = (AspectRatioAdapter) ratioRecyclerView.getAdapter();
                // Exact float comparison; the last match wins, and with no match selectedPosition
                // keeps its previous value.
                for (int i = 0; i < ratioAdapter.ratios.size(); i++) {
                    if (ratioAdapter.ratios.get(i).getRatio() == aspectRatio) {
                        ratioAdapter.selectedPosition = i;
                    }
                }
                ratioAdapter.notifyDataSetChanged();
            } else if (id == R.id.puzzle_tool_background) {
                showPanel(changeBackgroundLayout, EditMode.BACKGROUND);
                // Lines are hidden while the background is chosen; closePanel turns them back on.
                puzzleView.drawLines = false;
                puzzleView.setTouchEnable(false);
                puzzleView.invalidate();
                selectColorTab();
            } else if (id == R.id.puzzle_tool_sticker) {
                showPanel(stickerLayout, EditMode.STICKER);
                stickerCategoryLayout.setVisibility(View.VISIBLE);
            } else if (id == R.id.puzzle_tool_text) {
                showPanel(textLayout, EditMode.TEXT);
                addNewTextButton.setVisibility(View.VISIBLE);
                // Runs the add-text listener at once, as if the button had been tapped.
                addNewTextButton.performClick();
            } else if (id == R.id.puzzle_tool_filter) {
                showPanel(filterLayout, EditMode.FILTER);
            } else if (id == R.id.puzzle_tool_adjust) {
                showPanel(adjustLayout, EditMode.ADJUST);
            } else if (id == R.id.puzzle_piece_filter) {
                openFilterDialog();
            } else if (id == R.id.puzzle_add_new_sticker) {
                // Dropping the handled sticker and hiding its opacity bar returns the panel to the
                // category grid for a fresh pick.
                puzzleView.setHandlingSticker(null);
                stickerAlphaSeekBar.setVisibility(View.GONE);
                addNewStickerButton.setVisibility(View.GONE);
                slideUp(stickerCategoryLayout);
            }
        }
    }

    /**
     * Bars of the layout, sticker and adjust panels.
     */
    public class PanelSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Bars are told apart by identity; any bar not named here, which means the three
            // adjust bars, falls to applyAdjustment.
            if (seekBar == paddingSeekBar) {
                puzzleView.setPiecePadding(progress);
            } else if (seekBar == radiusSeekBar) {
                puzzleView.setPieceRadius(progress);
            } else if (seekBar == stickerAlphaSeekBar) {
                Sticker sticker = puzzleView.getCurrentSticker();
                // With no current sticker the opacity change is ignored.
                if (sticker != null) {
                    sticker.setAlpha(progress);
                    puzzleView.invalidate();
                }
            } else {
                applyAdjustment();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Sticker pages, one grid per page list of AppUtils; a tap adds the sticker to the collage.
     */
    public class StickerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Eleven pages, matching the switch below, where page 10 falls to the default case.
            return 11;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(PuzzleViewActivity.this).inflate(R.layout.page_sticker_list, container, false);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            // Four stickers per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
            List<String> items;
            switch (position) {
                case 0: items = AppUtils.firstPageItems(); break;
                case 1: items = AppUtils.secondPageItems(); break;
                case 2: items = AppUtils.thirdPageItems(); break;
                case 3: items = AppUtils.fourthPageItems(); break;
                case 4: items = AppUtils.fifthPageItems(); break;
                case 5: items = AppUtils.sixthPageItems(); break;
                case 6: items = AppUtils.seventhPageItems(); break;
                case 7: items = AppUtils.eighthPageItems(); break;
                case 8: items = AppUtils.ninthPageItems(); break;
                case 9: items = AppUtils.tenthPageItems(); break;
                default: items = AppUtils.eleventhPageItems(); break;
            }
            // The page position and this activity are passed on, so a tap reaches onImageSelected.
            recyclerView.setAdapter(new ImageListAdapter(getApplicationContext(), items, position, PuzzleViewActivity.this));
            // The page must be added to the container here; the view returned is the key that
            // isViewFromObject matches by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the page view itself, so it is removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Writes the rendered collage (the second bitmap, PuzzleView.createBitmap) as a JPEG into the
     * shared Pictures folder, makes it known to the media index, then shows the thank-you screen.
     * The first bitmap, a capture of the view with its lines and handles, is not written.
     */
    public class SaveCollageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the work starts, so the loading view shows during the
            // save.
            showLoading(true);
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            try {
                // execute must be given at least two bitmaps; an IOException from saveImage
                // becomes null, the same as any other failed write.
                return saveImage(bitmaps[1]);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String savedLocation) {
            // Runs on the main thread; a null location shows the failure toast and stays on this
            // screen.
            showLoading(false);
            if (savedLocation == null) {
                Toast.makeText(PuzzleViewActivity.this, R.string.puzzle_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(PuzzleViewActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(PuzzleViewActivity.this, ThankActivity.class));
        }
    }

    /**
     * Saves the bitmap as Pictures/&lt;app name&gt;/collage_&lt;time&gt;.jpg and returns where it went (a
     * content uri from Android 10, else the file path), or null when it could not be written.
     */
    public String saveImage(Bitmap bitmap) throws IOException {
        // The millisecond clock in the name keeps saves made a moment apart from sharing a name.
        String name = "collage_" + System.currentTimeMillis() + ".jpg";
        String folder = getString(R.string.app_name);
        // From Android 10 the image goes through MediaStore into Pictures/<app name>; older
        // versions write a file there directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folder);
            // insert returns null when no entry can be made, which here means a failed save.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            // try-with-resources closes the stream even when compress or the write throws; the
            // IOException passes up to doInBackground.
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                // A null stream or a false from compress counts as failure; 95 is the JPEG
                // quality.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    return null;
                }
            }
            return uri.toString();
        }
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        // The folder is made only when missing, and a failed mkdirs ends the save.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        File file = new File(directory, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false from compress ends the save with null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return null;
            }
        }
        // Scanning the new file adds it to the media index so galleries list it; no callback is
        // given.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }
}
