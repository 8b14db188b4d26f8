/*
 * Routes clicks from the puzzle screen's buttons by view id. One group of ids refreshes the layout
 * and goes back; five ids each close one tool panel, bring the tools panel back and set
 * currentMode to EditMode.NONE; the rest switch tabs in the background panel, showing one list and
 * highlighting one tab while hiding the others. Ids not listed do nothing.
 */
package app.editor.listeners;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.puzzle.piece.PuzzlePiece;
import app.puzzle.piece.background.BackgroundAdapter;
import app.editor.tools.EditMode;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

import java.util.ArrayList;

// Click listener for the buttons of the puzzle screen.
public final class PuzzleToolbarClickListener implements View.OnClickListener {
    public final PuzzleViewActivity activity;

    public PuzzleToolbarClickListener(final PuzzleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final PuzzleViewActivity puzzleActivity = this.activity;
        switch (view.getId()) {
            // Five ids share one action: refresh the layout, then run the same back handling as
            // the system back key.
            case 2131362082:
            case 2131362084:
            case 2131362085:
            case 2131362087:
            case 2131362088: {
                puzzleActivity.updateLayout();
                puzzleActivity.onBackPressed();
                break;
            }
            // Closing the background panel records the background now on the view into
            // currentBackground, choosing color, plain drawable or blurred drawable from
            // getBackgroundResourceMode.
            case 2131362094: {
                puzzleActivity.slideDown(puzzleActivity.changeBackgroundLayout);
                puzzleActivity.slideUp(puzzleActivity.toolsLayout);
                puzzleActivity.updateLayout();
                puzzleActivity.refreshPuzzle();
                puzzleActivity.puzzleView.drawLines = true;
                puzzleActivity.puzzleView.invalidate();
                puzzleActivity.puzzleView.setTouchEnable(true);
                // Mode 0 is stored as a plain color: the cast needs a ColorDrawable background,
                // and the drawable field is cleared so only the color remains.
                if (puzzleActivity.puzzleView.getBackgroundResourceMode() == 0) {
                    puzzleActivity.currentBackground.isColor = true;
                    puzzleActivity.currentBackground.isBlurred = false;
                    puzzleActivity.currentBackground.color = ((ColorDrawable)puzzleActivity.puzzleView.getBackground()).getColor();
                    puzzleActivity.currentBackground.drawable = null;
                }
                else if (puzzleActivity.puzzleView.getBackgroundResourceMode() == 1) {
                    puzzleActivity.currentBackground.isColor = false;
                    puzzleActivity.currentBackground.isBlurred = false;
                    puzzleActivity.currentBackground.drawable = puzzleActivity.puzzleView.getBackground();
                }
                else {
                    puzzleActivity.currentBackground.isColor = false;
                    puzzleActivity.currentBackground.isBlurred = true;
                    puzzleActivity.currentBackground.drawable = puzzleActivity.puzzleView.getBackground();
                }
                puzzleActivity.currentMode = EditMode.NONE;
                break;
            }
            // Closing the filter panel only swaps panels and resets the mode; touch and line
            // drawing are not changed here.
            case 2131362096: {
                puzzleActivity.slideDown(puzzleActivity.filterLayout);
                puzzleActivity.slideUp(puzzleActivity.toolsLayout);
                puzzleActivity.updateLayout();
                puzzleActivity.currentMode = EditMode.NONE;
                break;
            }
            // After closing the layout panel, the view's current layout, piece radius, padding and
            // aspect ratio are copied into the activity's fields so they match what the view
            // shows.
            case 2131362097: {
                puzzleActivity.slideUp(puzzleActivity.toolsLayout);
                puzzleActivity.slideDown(puzzleActivity.changeLayoutLayout);
                puzzleActivity.updateLayout();
                puzzleActivity.refreshPuzzle();
                puzzleActivity.puzzleLayout = puzzleActivity.puzzleView.getPuzzleLayout();
                puzzleActivity.pieceRadius = puzzleActivity.puzzleView.getPieceRadius();
                puzzleActivity.piecePadding = puzzleActivity.puzzleView.getPiecePadding();
                puzzleActivity.puzzleView.drawLines = true;
                puzzleActivity.puzzleView.invalidate();
                puzzleActivity.puzzleView.setTouchEnable(true);
                puzzleActivity.aspectRatio = puzzleActivity.puzzleView.getAspectRatio();
                puzzleActivity.currentMode = EditMode.NONE;
                break;
            }
            // Closing the sticker panel drops the selected sticker, hides the sticker alpha bar
            // and add button, and slides the category list back up.
            case 2131362099: {
                puzzleActivity.puzzleView.setHandlingSticker(null);
                puzzleActivity.stickerAlphaSeekBar.setVisibility(View.GONE);
                puzzleActivity.addNewStickerButton.setVisibility(View.GONE);
                puzzleActivity.slideUp(puzzleActivity.stickerCategoryLayout);
                puzzleActivity.slideDown(puzzleActivity.stickerLayout);
                puzzleActivity.slideUp(puzzleActivity.toolsLayout);
                puzzleActivity.updateLayout();
                puzzleActivity.puzzleView.drawLines = true;
                puzzleActivity.puzzleView.invalidate();
                puzzleActivity.puzzleView.setTouchEnable(true);
                puzzleActivity.currentMode = EditMode.NONE;
                break;
            }
            // Closing the text panel drops the selected sticker; drawLines is set and the view
            // invalidated both before and after the panel swap.
            case 2131362100: {
                puzzleActivity.puzzleView.setHandlingSticker(null);
                puzzleActivity.puzzleView.drawLines = true;
                puzzleActivity.puzzleView.invalidate();
                puzzleActivity.addNewTextButton.setVisibility(View.GONE);
                puzzleActivity.slideDown(puzzleActivity.textLayout);
                puzzleActivity.slideUp(puzzleActivity.toolsLayout);
                puzzleActivity.updateLayout();
                puzzleActivity.puzzleView.drawLines = true;
                puzzleActivity.puzzleView.invalidate();
                puzzleActivity.puzzleView.setTouchEnable(true);
                puzzleActivity.currentMode = EditMode.NONE;
                break;
            }
            // Blur tab: a fresh BackgroundAdapter is built from the drawables of the pieces
            // currently in the puzzle, in piece order, so the list reflects the current photos
            // each time the tab opens.
            case 2131362404: {
                final ArrayList<Drawable> list = new ArrayList<Drawable>();
                for (final PuzzlePiece piece : puzzleActivity.puzzleView.getPuzzlePieces()) {
                    list.add(piece.drawable);
                }
                final BackgroundAdapter adapter = new BackgroundAdapter(puzzleActivity.getApplicationContext(), puzzleActivity, list);
                // -1 leaves no item selected in the new adapter.
                adapter.selectedIndex = -1;
                puzzleActivity.blurRecyclerView.setAdapter(adapter);
                puzzleActivity.blurRecyclerView.setVisibility(View.VISIBLE);
                // Only the blur tab is highlighted; the image and color lists are hidden and their
                // tabs reset to no background and the plain text color.
                puzzleActivity.blurTab.setBackgroundResource(2131230861);
                puzzleActivity.blurTab.setTextColor(ContextCompat.getColor(puzzleActivity, 2131099822));
                puzzleActivity.imageRecyclerView.setVisibility(View.GONE);
                puzzleActivity.imageTab.setBackgroundResource(0);
                puzzleActivity.imageTab.setTextColor(ContextCompat.getColor(puzzleActivity, 2131099821));
                puzzleActivity.colorRecyclerView.setVisibility(View.GONE);
                puzzleActivity.colorTab.setBackgroundResource(0);
                puzzleActivity.colorTab.setTextColor(ContextCompat.getColor(puzzleActivity, 2131099821));
                break;
            }
            // The color, gradient, texture and pattern tabs are handled by their own methods on
            // the activity.
            case 2131362405: {
                puzzleActivity.selectColorTab();
                break;
            }
            case 2131362406: {
                puzzleActivity.selectGradientTab();
                break;
            }
            case 2131362407: {
                puzzleActivity.selectTextureTab();
                break;
            }
            case 2131362408: {
                puzzleActivity.selectPatternTab();
                break;
            }
            // Image tab: the existing adapter is reused, scrolled to the start and cleared of its
            // selection, and notifyDataSetChanged redraws it without the old highlight; if no
            // adapter is set, getAdapter returns null and setting selectedIndex throws.
            case 2131362412: {
                puzzleActivity.imageRecyclerView.setVisibility(View.VISIBLE);
                puzzleActivity.imageTab.setBackgroundResource(2131230861);
                puzzleActivity.imageTab.setTextColor(ContextCompat.getColor(puzzleActivity, 2131099822));
                puzzleActivity.imageRecyclerView.scrollToPosition(0);
                ((BackgroundAdapter)puzzleActivity.imageRecyclerView.getAdapter()).selectedIndex = -1;
                puzzleActivity.imageRecyclerView.getAdapter().notifyDataSetChanged();
                puzzleActivity.colorRecyclerView.setVisibility(View.GONE);
                puzzleActivity.colorTab.setBackgroundResource(0);
                puzzleActivity.colorTab.setTextColor(ContextCompat.getColor(puzzleActivity, 2131099821));
                puzzleActivity.blurRecyclerView.setVisibility(View.GONE);
                puzzleActivity.blurTab.setBackgroundResource(0);
                puzzleActivity.blurTab.setTextColor(ContextCompat.getColor(puzzleActivity, 2131099821));
                break;
            }
            // Any other id is ignored.
            default:
                break;
        }
    }
}
