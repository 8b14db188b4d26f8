/*
 * RecyclerView adapter that shows each shadow preset as sample text drawn with that shadow, with
 * the selected row on a different background. A click, when a listener is set, applies the clicked
 * preset to the text editor's preview. It also stores the preset and its index in the fragment's
 * TextStyleState. Then the row becomes selectedPosition and every row rebinds.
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

import app.puzzle.style.TextEditorDialogFragment;
import app.puzzle.style.TextStyleState;

public class ShadowListAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    public int selectedPosition = 0;

    public OnShadowSelectedListener listener;

    public List<TextStyleState.ShadowStyle> styles;

    public ShadowListAdapter(Context context, List<TextStyleState.ShadowStyle> styles) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.styles = styles;
    }

    public int getItemCount() {
        return this.styles.size();
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShadowViewHolder shadowHolder = (ShadowViewHolder) holder;

        TextStyleState.ShadowStyle item = styles.get(position);
        // A preset with radius 0 here removes the shadow, so that row's sample shows plain text.
        shadowHolder.sampleView.setShadowLayer(
                item.radius,
                item.dx,
                item.dy,
                item.color
        );

        // Every row gets the first drawable ID except the row at selectedPosition, which gets the
        // second.
        shadowHolder.container.setBackground(
                ContextCompat.getDrawable(
                        this.context,
                        selectedPosition != position ? 2131230860 :
                                2131230868));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShadowViewHolder(
                this.inflater.inflate(2131558508, parent, false));
    }

    /**
     * Returning the position makes each row its own view type, so a recycled holder is reused only
     * at the same position.
     */
    public int getItemViewType(int pos) {
        return pos;
    }

    public interface OnShadowSelectedListener {
    }

    public class ShadowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView sampleView;
        public ConstraintLayout container;

        public ShadowViewHolder(View view) {
            super(view);
            this.sampleView = view.findViewById(
                    2131362041);
            this.container = view.findViewById(
                    2131362450);
            view.setOnClickListener(this);
        }

        public void onClick(View view) {
            if (ShadowListAdapter.this.listener != null) {
                int position = getAdapterPosition();

                // The listener has to be a TextEditorDialogFragment, or this cast throws.
                TextEditorDialogFragment fragment = (TextEditorDialogFragment) ShadowListAdapter.this.listener;
                Objects.requireNonNull(fragment);

                // The preset comes from a freshly built createShadowStyles() list, not from
                // styles, so styles must keep the same order for the clicked row to match what is
                // applied.
                TextStyleState.ShadowStyle item = TextStyleState.createShadowStyles().get(position);
                fragment.previewText.setShadowLayer(
                        item.radius,
                        item.dx,
                        item.dy,
                        item.color
                );
                // Redraws the preview so the new shadow shows at once.
                fragment.previewText.invalidate();

                fragment.textStyleState.shadowStyle = item;
                fragment.textStyleState.shadowStyleIndex = position;
            }

            // Set after the fragment is updated, and also when no listener is set, so the
            // highlight moves either way.
            selectedPosition = getAdapterPosition();
            notifyDataSetChanged();
        }
    }
}
