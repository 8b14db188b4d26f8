/*
 * Edit text that closes its owning text-editor dialog when the back key arrives: it hides the
 * keyboard, notifies the dialog's close listener if one is set, then dismisses the dialog.
 */
package com.zalvatra.veromca.photocollage.features.addtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import app.puzzle.style.TextEditorDialogFragment;

public class CustomEditText extends AppCompatEditText {

    public TextEditorDialogFragment dialogFragment;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees the back key before the input method consumes it, and returning false
        // still lets normal back handling run. setDialogFragment must have been called first,
        // because dialogFragment is used without a null check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
            TextEditorDialogFragment.OnCloseListener closeListener = this.dialogFragment.closeListener;
            if (closeListener != null) {
                closeListener.onClose();
            }
            this.dialogFragment.dismiss();
        }
        return false;
    }

    public void setDialogFragment(TextEditorDialogFragment textEditorDialogFragment) {
        this.dialogFragment = textEditorDialogFragment;
    }
}
