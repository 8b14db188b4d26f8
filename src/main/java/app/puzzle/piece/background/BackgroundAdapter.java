/*
 * Fills a background list with one thumbnail per drawable and tracks which row is highlighted. A
 * tap records the row in selectedIndex, then checks whether this adapter is the one attached to
 * the activity's blur list to choose between the blur task and using the drawable directly. Both
 * branches set the puzzle view's background mode before the background itself, then every row is
 * rebound to move the highlight. The same class can back both lists; only the attached list
 * decides the behaviour.
 */
package app.puzzle.piece.background;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.listeners.PuzzleBackgroundTask;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Background choices of the collage, one drawable each. In the activity's blur list a tap blurs
 * the drawable (PuzzleBackgroundTask); in any other list the drawable itself becomes the
 * background.
 */
public class BackgroundAdapter extends RecyclerView.Adapter {

    public PuzzleViewActivity activity;
    /**
     * Wraps each drawable passed to the constructor, in the same order, so positions match the
     * given list.
     */
    public List<BackgroundItem> items = new ArrayList<>();
    /**
     * The highlighted row; -1 highlights none.
     */
    public int selectedIndex = -1;

    public BackgroundAdapter(Context context, PuzzleViewActivity activity, List<Drawable> drawables) {
        this.activity = activity;
        for (Drawable drawable : drawables) {
            items.add(new BackgroundItem(drawable));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ItemHolder, so this cast always holds.
        ItemHolder itemHolder = (ItemHolder) holder;
        // A copy for the thumbnail, so the list does not resize a drawable the collage draws.
        itemHolder.image.setImageDrawable(items.get(position).drawable.getConstantState().newDrawable());
        // Only the row equal to selectedIndex gets the active pattern; with -1 every row shows the
        // plain one.
        itemHolder.itemView.setBackgroundResource(selectedIndex == position ? R.drawable.pattern_item_active : R.drawable.pattern_item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_background, parent, false));
    }

    public static class BackgroundItem {
        public Drawable drawable;

        public BackgroundItem(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.puzzle_background_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is read at tap time, so it stays correct after rows move.
            selectedIndex = getAdapterPosition();
            BackgroundItem item = items.get(selectedIndex);
            // Compared by identity: only the adapter instance currently attached to
            // blurRecyclerView takes the blur branch.
            if (activity.blurRecyclerView.getAdapter() == BackgroundAdapter.this) {
                // The mode is set before the task is started, and the blurred result is produced
                // off the tap handler by PuzzleBackgroundTask.
                activity.puzzleView.setBackgroundResourceMode(2);
                new PuzzleBackgroundTask(activity, item).execute();
            } else {
                activity.puzzleView.setBackgroundResourceMode(1);
                // A fresh drawable from the constant state gives the collage its own instance,
                // separate from the thumbnail and the stored item.
                activity.puzzleView.setBackground(item.drawable.getConstantState().newDrawable());
            }
            // Rebinds all rows so both the old and the new highlighted row redraw.
            notifyDataSetChanged();
        }
    }
}
