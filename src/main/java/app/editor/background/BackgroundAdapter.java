/*
 * Supplies the background choices for a horizontal list and applies a tapped choice to the
 * dialog's preview. The constructor builds a fixed list: a blur entry, colour-resource and
 * drawable swatches, then colours parsed from AppUtils. Binding paints each swatch and gives the
 * row at selectedIndex the active border. A tap updates selectedIndex, changes the preview frame
 * or blur overlay on the BackgroundDialog held as listener, and rebinds every row so the border
 * moves.
 */
package app.editor.background;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvatra.veromca.photocollage.R;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Starts at 0, so the first entry, the blur one, shows the active border before any tap;
     * ItemHolder.onClick sets it from the tapped row's position.
     */
    public int selectedIndex;
    /**
     * Insertion order is display order; adapter positions index straight into this list.
     */
    public List<BackgroundItem> items;
    /**
     * Must be a BackgroundDialog, because ItemHolder.onClick casts it to reach the preview views.
     */
    public BackgroundAdapter.BackgroundListener listener;

    public BackgroundAdapter(Context context, BackgroundListener listener) {
        items = new ArrayList<>();
        this.context = context;
        this.listener = listener;

        items.add(new BackgroundItem(R.drawable.sample_bg, "Blur"));
        // White and black are colour resource ids, not colour values, so they keep isColor false
        // and are painted through setBackgroundResource like the drawables.
        items.add(new BackgroundItem(R.color.white, "White"));
        items.add(new BackgroundItem(R.color.black, "Black"));
        items.add(new BackgroundItem(R.drawable.g1, "G1"));
        items.add(new BackgroundItem(R.drawable.g2, "G2"));
        items.add(new BackgroundItem(R.drawable.g3, "G3"));
        items.add(new BackgroundItem(R.drawable.g4, "G4"));
        items.add(new BackgroundItem(R.drawable.g5, "G5"));
        items.add(new BackgroundItem(R.drawable.g11, "G11"));
        items.add(new BackgroundItem(R.drawable.g10, "G10"));
        items.add(new BackgroundItem(R.drawable.g6, "G6"));
        items.add(new BackgroundItem(R.drawable.g7, "G7"));
        items.add(new BackgroundItem(R.drawable.g13, "G13"));
        items.add(new BackgroundItem(R.drawable.g14, "G14"));
        items.add(new BackgroundItem(R.drawable.g16, "G16"));
        items.add(new BackgroundItem(R.drawable.g17, "G17"));
        items.add(new BackgroundItem(R.drawable.g18, "G18"));

        // Each remaining hex string is parsed to an ARGB int and flagged isColor with an empty
        // name; with fewer than three colours nothing is added, since size() - 2 is then at most
        // zero.
        List<String> colors = AppUtils.getColors();

        // the last two colours of the list are left out
        for (int i = 0; i < colors.size() - 2; i++)
            items.add(new BackgroundItem(Color.parseColor(colors.get(i)), "", true));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        final BackgroundAdapter.BackgroundItem item = items.get(position);

        // The same int field is read as an ARGB colour or as a resource id depending on isColor,
        // so the flag must match how value was filled.
        if (item.isColor)
            itemHolder.swatch.setBackgroundColor(item.value);
        else
            itemHolder.swatch.setBackgroundResource(item.value);

        // Each bound row gets one of the two border drawables, so a recycled row never keeps a
        // stale active border.
        if (selectedIndex == position)
            itemHolder.border.setBackground(context.getDrawable(R.drawable.pattern_item_active));
        else
            itemHolder.border.setBackground(context.getDrawable(R.drawable.pattern_item));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pattern_item, parent, false);
        return new BackgroundAdapter.ItemHolder(view);
    }

    /**
     * Empty marker; the only use of listener is the cast to BackgroundDialog in
     * ItemHolder.onClick.
     */
    public interface BackgroundListener {
    }

    /**
     * value holds a colour int when isColor is true and a drawable or colour resource id
     * otherwise; the two-argument constructor leaves isColor false.
     */
    public class BackgroundItem {
        public int value;
        public String name;
        public boolean isColor;

        public BackgroundItem(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public BackgroundItem(int value, String name, boolean isColor) {
            this.value = value;
            this.name = name;
            this.isColor = isColor;
        }
    }

    /**
     * Inner, non-static class, so a tap can write selectedIndex and read items and listener of the
     * adapter that created it.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View swatch;
        public ConstraintLayout border;

        public ItemHolder(View rootView) {
            super(rootView);
            swatch = rootView.findViewById(R.id.swatch);
            border = rootView.findViewById(R.id.border);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row awaiting its rebind after notifyDataSetChanged has no position yet.
            if (getAdapterPosition() < 0) return;
            selectedIndex = getAdapterPosition();
            BackgroundDialog dialog = (BackgroundDialog) listener;
            BackgroundItem item = items.get(selectedIndex);
            // Colour entries are checked first, so their empty names never reach the name test;
            // only the entry named exactly "Blur" shows the blur overlay, and it leaves
            // previewFrame's background unchanged.
            if (item.isColor) {
                dialog.previewFrame.setBackgroundColor(item.value);
                // Hides the blur overlay so the chosen colour is visible, as for a resource.
                dialog.blurPreview.setVisibility(View.GONE);
            } else if (item.name.equals("Blur"))
                dialog.blurPreview.setVisibility(View.VISIBLE);
            else {
                dialog.previewFrame.setBackgroundResource(item.value);
                // Hides the blur overlay so the chosen resource is visible.
                dialog.blurPreview.setVisibility(View.GONE);
            }
            dialog.previewFrame.invalidate();
            // Rebinds every row, so the old selection loses its active border and the new one
            // gains it.
            notifyDataSetChanged();
        }
    }
}
