/*
 * RecyclerView adapter that lists fonts by path, draws each name in its own font and puts the
 * selected row on a different background. A click stores the row as selectedPosition. If a
 * listener is set, it then applies that font to the text editor's preview and writes the path and
 * index into the fragment's TextStyleState. Finally every row rebinds so the highlight moves.
 */
package app.puzzle.style.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import utils.AppUtils;
import app.puzzle.style.TextEditorDialogFragment;

public class FontListAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Starts at 0, so the first font shows as selected before any click.
     */
    public int selectedPosition = 0;

    public OnFontSelectedListener listener;

    public List<String> items;

    public FontListAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FontViewHolder fontHolder = (FontViewHolder) holder;
        AppUtils.applyFont(this.context, fontHolder.nameView,
                this.items.get(position));

        // Every row gets the first drawable ID except the row at selectedPosition, which gets the
        // second.
        fontHolder.container.setBackground(
                ContextCompat.getDrawable(
                        this.context,
                        selectedPosition != position ? 2131230860 :
                                2131230868));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontViewHolder(this.inflater.inflate(2131558467, parent, false));
    }

    /**
     * Returning the position makes each row its own view type, so a recycled holder is reused only
     * at the same position.
     */
    public int getItemViewType(int pos) {
        return pos;
    }

    public interface OnFontSelectedListener {
    }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public ConstraintLayout container;

        public FontViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(2131362041);
            this.container = view.findViewById(2131362450);
            view.setOnClickListener(this);
        }

        public void onClick(View view) {
            selectedPosition = getAdapterPosition();

            if (FontListAdapter.this.listener != null) {
                int position = FontListAdapter.this.selectedPosition;
                // The listener has to be a TextEditorDialogFragment, or this cast throws.
                TextEditorDialogFragment fragment = (TextEditorDialogFragment) FontListAdapter.this.listener;
                Context context = fragment.getContext();
                // getContext is null once the fragment is detached, in which case this throws
                // instead of applying the font.
                Objects.requireNonNull(context);

                // The font is looked up in AppUtils.getFontList() by position, so that list must
                // be in the same order as items.
                AppUtils.applyFont(context, fragment.previewText,
                        AppUtils.getFontList()
                                .get(position));

                fragment.textStyleState.fontPath = AppUtils.getFontList()
                        .get(position);
                fragment.textStyleState.fontIndex = position;
            }

            // Rebinds all rows so both the old and the new selection redraw their backgrounds.
            notifyDataSetChanged();
        }
    }
}
