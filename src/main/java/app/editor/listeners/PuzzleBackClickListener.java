/*
 * Sends a click straight to the puzzle screen's back handling, so the button and the system back
 * key take the same onBackPressed path.
 */
package app.editor.listeners;

import android.view.View;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

// Click listener that goes back.
public final class PuzzleBackClickListener implements View.OnClickListener {
    public final PuzzleViewActivity activity;

    public PuzzleBackClickListener(final PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.onBackPressed();
    }
}
