/*
 * Robolectric tests of the text editor dialog over a running editor, using StickerPanelTest's
 * startEditor, idle and tap. Typed text with a chosen font, shadow and colour must become a
 * TextSticker drawn in that colour. Blank text or the back key must close the editor without
 * adding a sticker, while the keyboard height sizes the panel. Double-tapping a text sticker must
 * reopen it with its text and font, and done must then replace it. open and click wrap the button
 * presses, each followed by idle.
 */
package app.puzzle.style;

import static app.editor.listeners.StickerPanelTest.idle;
import static app.editor.listeners.StickerPanelTest.startEditor;
import static app.editor.listeners.StickerPanelTest.tap;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import app.editor.tools.EditMode;
import c.j.a.a.sticker.TextSticker;
import utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make the text really render, so the sticker's drawn pixels can be counted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorDialogFragmentTest {

    /** Opens the editor as the text panel's add button does; the text is typed, the tab tapped. */
    private static TextEditorDialogFragment open(EditImageActivity activity, String text, int tab) {
        // The add-text button opens the editor fragment, which the activity keeps in
        // textEditorDialogFragment.
        activity.findViewById(R.id.btn_add_text).performClick();
        idle();
        TextEditorDialogFragment editor = activity.textEditorDialogFragment;
        assertTrue(editor.getDialog().isShowing());
        editor.editText.setText(text);
        // The tab id chooses which style list the editor shows.
        click(editor, tab);
        return editor;
    }

    private static void click(TextEditorDialogFragment editor, int id) {
        editor.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void typedTextWithFontShadowAndColourBecomesATextSticker() throws Exception {
        EditImageActivity activity = startEditor();
        TextEditorDialogFragment editor = open(activity, "Hello sticker", R.id.text_editor_font);
        assertEquals("Hello sticker", editor.previewText.getText().toString());
        Typeface typeface = editor.previewText.getTypeface();
        // Picks the third font; the preview's typeface must change.
        editor.fontList.getChildAt(2).performClick();
        assertNotSame(typeface, editor.previewText.getTypeface());
        click(editor, R.id.text_editor_shadow);
        // The second shadow preset has a radius of 8.
        editor.shadowList.getChildAt(1).performClick();
        assertEquals(8f, editor.previewText.getShadowRadius(), 0f);
        click(editor, R.id.text_editor_color);
        editor.colorList.getChildAt(3).findViewById(R.id.color_View).performClick();
        // The fourth colour cell's colour, parsed from the same list the editor uses.
        int colour = Color.parseColor(AppUtils.getColorList().get(3));
        assertEquals(colour, editor.previewText.getCurrentTextColor());

        // Done closes the editor and adds the text as the first sticker.
        click(editor, R.id.text_editor_done);
        assertFalse(editor.isAdded());
        TextSticker sticker = (TextSticker) activity.photoEditorView.stickers.get(0);
        assertEquals("Hello sticker", sticker.text);
        assertEquals(AppUtils.getFontList().get(2), sticker.style.fontPath);
        assertEquals(Color.parseColor("#FF1493"), sticker.textPaint.getShadowLayerColor());
        // The sticker takes the preview's measured width and its line breaks.
        assertEquals(editor.previewText.getMeasuredWidth(), sticker.getWidth());
        assertEquals(editor.previewText.getLineCount(), sticker.layout.getLineCount());
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        // With the identity matrix, the sticker draws at the origin, inside a bitmap of its own
        // size.
        sticker.matrix.reset();
        sticker.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // More than 20 pixels of exactly the chosen colour show the text was drawn in it.
        assertTrue(java.util.Arrays.stream(pixels).filter(pixel -> pixel == colour).count() > 20);
    }

    @Test
    public void emptyTextOrBackGivesNoStickerAndTheKeyboardHeightSizesThePanel() throws Exception {
        EditImageActivity activity = startEditor();
        activity.findViewById(R.id.tool_text).performClick();
        idle();
        TextEditorDialogFragment editor = activity.textEditorDialogFragment;
        // Whitespace counts as empty: done closes the editor without a sticker and returns the
        // activity's mode to NONE.
        editor.editText.setText("  ");
        click(editor, R.id.text_editor_done);
        assertFalse(editor.isAdded());
        assertEquals(EditMode.NONE, activity.currentMode);

        activity.findViewById(R.id.tool_text).performClick();
        idle();
        editor = activity.textEditorDialogFragment;
        editor.editText.setText("unsaved");
        // Feeds a 300 px keyboard height through the activity's keyboard observer, which sets the
        // open editor's panel height.
        activity.keyboardHeightProvider.observer.onKeyboardHeightChanged(300);
        assertEquals(300, editor.panel.getLayoutParams().height);
        // Back, caught before the IME takes it, closes the editor and drops the typed text.
        editor.editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(editor.isAdded());
        assertEquals(EditMode.NONE, activity.currentMode);
        assertTrue(activity.photoEditorView.getStickers().isEmpty());
        // A later editor starts with the height the keyboard had.
        assertEquals(300, open(activity, "", R.id.text_editor_font).panel.getLayoutParams().height);
    }

    @Test
    public void doubleTapOnTextStickerReopensItsStyleAndReplacesIt() throws Exception {
        EditImageActivity activity = startEditor();
        TextEditorDialogFragment editor = open(activity, "Hello sticker", R.id.text_editor_font);
        // Picks the second font, which the reopened editor must restore.
        editor.fontList.getChildAt(1).performClick();
        click(editor, R.id.text_editor_done);
        TextSticker first = (TextSticker) activity.photoEditorView.stickers.get(0);

        // The first tap only selects the sticker, so the same fragment is still current.
        tap(activity.photoEditorView, 160, 106);
        assertSame(editor, activity.textEditorDialogFragment);
        // The second tap, 20 ms later by the tap clock, opens a new editor for the sticker.
        tap(activity.photoEditorView, 160, 106);
        idle();
        TextEditorDialogFragment again = activity.textEditorDialogFragment;
        assertTrue(again.getDialog().isShowing());
        assertEquals("Hello sticker", again.editText.getText().toString());
        assertEquals(AppUtils.getFontList().get(1), again.textStyleState.fontPath);

        again.editText.setText("Bye");
        click(again, R.id.text_editor_done);
        // Done replaces the sticker instead of adding one, and keeps its font.
        assertEquals(1, activity.photoEditorView.getStickers().size());
        TextSticker second = (TextSticker) activity.photoEditorView.stickers.get(0);
        assertNotSame(first, second);
        assertEquals("Bye", second.text);
        assertEquals(AppUtils.getFontList().get(1), second.style.fontPath);
    }
}
