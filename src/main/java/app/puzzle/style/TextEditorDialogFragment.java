/*
 * Works on one TextStyleState that every part shares: onViewCreated creates it with newStyle
 * unless the caller set one, applies it to previewText and selects its font and shadow indexes in
 * the lists. Colour picks write straight into it, and onDone completes it with fillStyle before
 * passing that same object to the listener. show() commits the fragment without waiting, so a
 * caller can set textStyleState and textEditorListener right after show() and onViewCreated will
 * see them. The style panel and the keyboard take turns in the same space, sized from a keyboard
 * height stored in shared preferences.
 */
package app.puzzle.style;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.features.addtext.CustomEditText;

import app.puzzle.style.adapter.FontListAdapter;
import app.puzzle.style.adapter.ShadowListAdapter;
import app.ui.picker.ColorAdapter;
import app.ui.picker.OnColorSelectedListener;
import utils.AppUtils;

/**
 * Full-screen text editor: the user types, picks a font, a shadow and a colour, and sees them on
 * previewText. Done hands the filled textStyleState to textEditorListener (onTextAdded), or calls
 * onStickersEmpty when nothing was typed; closing it by back also calls onStickersEmpty.
 */
public class TextEditorDialogFragment extends DialogFragment
        implements FontListAdapter.OnFontSelectedListener, ShadowListAdapter.OnShadowSelectedListener, OnColorSelectedListener {

    /**
     * Tag under which show() adds the dialog to the fragment manager.
     */
    public static final String TAG = "TextEditorDialogFragment";
    /** Text size of the preview and of the sticker, in sp. */
    public static final int TEXT_SIZE_SP = 30;
    /** Space left and right of the text, in dp. */
    public static final int PADDING_DP = 12;

    /**
     * Null until onViewCreated unless the caller set it first; the listener receives this very
     * object, not a copy.
     */
    public TextStyleState textStyleState;
    /**
     * May stay null; onDone and closeListener then close the editor without reporting anything.
     */
    public TextEditorListener textEditorListener;
    public OnCloseListener closeListener;

    public TextView previewText;
    public CustomEditText editText;
    public View panel;
    public RecyclerView fontList;
    public RecyclerView shadowList;
    public RecyclerView colorList;
    public InputMethodManager inputMethodManager;

    /**
     * Opens a new, empty editor over the activity.
     */
    public static TextEditorDialogFragment show(@NonNull AppCompatActivity activity) {
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        // The commit is asynchronous, so the view and onViewCreated come after this method
        // returns.
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_editor, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists only by then: full screen, transparent
        // behind the layout, resized by the keyboard and with the keyboard opened.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = requireContext();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // A new editor starts from the defaults; one opened on a text sticker from its style.
        if (textStyleState == null) {
            textStyleState = newStyle();
        }

        previewText = view.findViewById(R.id.text_editor_preview);
        editText = view.findViewById(R.id.text_editor_input);
        panel = view.findViewById(R.id.text_editor_panel);
        fontList = view.findViewById(R.id.text_editor_font_list);
        shadowList = view.findViewById(R.id.text_editor_shadow_list);
        colorList = view.findViewById(R.id.text_editor_color_list);

        // The panel takes the keyboard's place, so the input line stays where it was.
        int keyboardHeight = context.getSharedPreferences(AppUtils.PREFS, Context.MODE_PRIVATE)
                .getInt("height_of_keyboard", 0);
        // 0 means no height was saved, so the panel keeps its layout height.
        if (keyboardHeight > 0) {
            setKeyboardHeight(keyboardHeight);
        }

        int padding = AppUtils.dpToPx(context, textStyleState.padding);
        previewText.setPadding(padding, 0, padding, 0);
        // textSize is in sp, matching TEXT_SIZE_SP from newStyle.
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyleState.textSize);
        previewText.setTextColor(textStyleState.textColor);
        AppUtils.applyFont(context, previewText, textStyleState.fontPath);
        TextStyleState.ShadowStyle shadow = textStyleState.shadowStyle;
        previewText.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);

        editText.setDialogFragment(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview mirrors every edit; it is the view fillStyle later measures.
                previewText.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (textStyleState.text != null) {
            editText.setText(textStyleState.text);
            // Cursor goes after the existing text so typing continues at the end.
            editText.setSelection(editText.length());
        }

        FontListAdapter fontListAdapter = new FontListAdapter(context, AppUtils.getFontList());
        fontListAdapter.listener = this;
        // Font and shadow highlights come from the state's indexes, so an editor opened on a
        // sticker shows its current choices.
        fontListAdapter.selectedPosition = textStyleState.fontIndex;
        fontList.setLayoutManager(new GridLayoutManager(context, 3));
        fontList.setAdapter(fontListAdapter);

        // The same createShadowStyles list is used in newStyle, so shadowStyleIndex points into
        // this order.
        ShadowListAdapter shadowListAdapter = new ShadowListAdapter(context, TextStyleState.createShadowStyles());
        shadowListAdapter.listener = this;
        shadowListAdapter.selectedPosition = textStyleState.shadowStyleIndex;
        shadowList.setLayoutManager(new GridLayoutManager(context, 4));
        shadowList.setAdapter(shadowListAdapter);

        colorList.setLayoutManager(new GridLayoutManager(context, 6));
        // Taps in the colour grid reach onColorSelected through this fragment.
        colorList.setAdapter(new ColorAdapter(context, this));

        view.findViewById(R.id.text_editor_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the style panel first so the keyboard takes its place again.
                panel.setVisibility(View.GONE);
                editText.requestFocus();
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        view.findViewById(R.id.text_editor_font).setOnClickListener(new PanelClickListener(fontList));
        view.findViewById(R.id.text_editor_shadow).setOnClickListener(new PanelClickListener(shadowList));
        view.findViewById(R.id.text_editor_color).setOnClickListener(new PanelClickListener(colorList));
        view.findViewById(R.id.text_editor_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });

        // Back from the input line (CustomEditText) or from the dialog closes it without a text.
        closeListener = new OnCloseListener() {
            @Override
            public void onClose() {
                if (textEditorListener != null) {
                    textEditorListener.onStickersEmpty();
                }
            }
        };

        // Focus on the input line lets the visible-keyboard mode from onStart open the keyboard
        // for it.
        editText.requestFocus();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // onCancel runs for back or an outside tap but not for dismiss(), so onDone never triggers
        // onStickersEmpty a second time here.
        super.onCancel(dialog);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Sizes the style panel to the keyboard that it replaces (height in pixels).
     */
    public void setKeyboardHeight(int height) {
        // Before onViewCreated the panel is null and the call does nothing; height is in pixels.
        if (panel != null) {
            ViewGroup.LayoutParams params = panel.getLayoutParams();
            params.height = height;
            panel.setLayoutParams(params);
        }
    }

    @Override
    public void onColorSelected(String hexColor) {
        // parseColor takes "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException otherwise;
        // preview and state are both updated so the result matches what was shown.
        int color = Color.parseColor(hexColor);
        previewText.setTextColor(color);
        textStyleState.textColor = color;
    }

    /**
     * Hands the text and its style to the listener and closes the editor.
     */
    public void onDone() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Text is read before dismiss so the editor's content is captured while its views still
        // exist.
        String text = editText.getText().toString();
        dismiss();
        if (textEditorListener == null) {
            return;
        }
        // Whitespace only counts as empty: "   " reports onStickersEmpty instead of a sticker.
        if (text.trim().isEmpty()) {
            textEditorListener.onStickersEmpty();
        } else {
            // Fills text and size first, because the listener gets the finished state.
            fillStyle(text);
            textEditorListener.onTextAdded(textStyleState);
        }
    }

    /**
     * Fills the text, and the width and height of the preview box in pixels (measured at the width
     * the editor gives it).
     */
    public void fillStyle(String text) {
        textStyleState.text = text;
        View parent = (View) previewText.getParent();
        // Falls back to the screen width when the parent has not been laid out and reports 0.
        int maxWidth = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
        // AT_MOST lets short text measure narrower and wraps long text at maxWidth; the
        // unspecified height grows with the line count, so a 1000 px limit keeps a short word near
        // its own width.
        previewText.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textStyleState.width = previewText.getMeasuredWidth();
        textStyleState.height = previewText.getMeasuredHeight();
    }

    /**
     * Defaults: text size in sp, side padding and corner radius in dp, text alignment 2 (normal).
     */
    public static TextStyleState newStyle() {
        // Index 0 of the font list and of the shadow styles pairs with fontIndex 0 and
        // shadowStyleIndex 0, so the list highlights match the defaults.
        TextStyleState style = new TextStyleState();
        style.textSize = TEXT_SIZE_SP;
        style.padding = PADDING_DP;
        style.cornerRadius = 8;
        style.textColor = Color.WHITE;
        style.textAlpha = 255;
        style.backgroundColor = Color.BLACK;
        // Alpha 0 and hasBackground false give no box behind the text.
        style.backgroundAlpha = 0;
        style.hasBackground = false;
        style.textAlign = 2;
        style.fontPath = AppUtils.getFontList().get(0);
        style.fontIndex = 0;
        style.shadowStyle = TextStyleState.createShadowStyles().get(0);
        style.shadowStyleIndex = 0;
        return style;
    }

    /**
     * Shows one style list in place of the keyboard.
     */
    public class PanelClickListener implements View.OnClickListener {
        public final RecyclerView list;

        public PanelClickListener(RecyclerView list) {
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // Each list is compared by identity, so exactly one of the three ends up visible.
            fontList.setVisibility(list == fontList ? View.VISIBLE : View.GONE);
            shadowList.setVisibility(list == shadowList ? View.VISIBLE : View.GONE);
            colorList.setVisibility(list == colorList ? View.VISIBLE : View.GONE);
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the result of the editor.
     */
    public interface TextEditorListener {
        /**
         * Called on Done with blank text and when the editor is closed by back.
         */
        void onStickersEmpty();

        /**
         * Receives the shared style with text, width and height filled in.
         */
        void onTextAdded(TextStyleState textStyleState);
    }

    /**
     * Set up in onViewCreated; onCancel calls it only when it is set.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
