/*
 * RecyclerView adapter for four adjustment tools, each row showing a label and an icon that
 * switches between two drawables when selected. The constructor builds the items once, each with a
 * minimum, default and maximum value. A tap stores the row's position in selectedPosition, hands
 * that item to the listener cast to EditImageActivity, and rebinds every row so that only the new
 * selection is highlighted.
 */
package photo.editor.adjust;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.zalvatra.veromca.photocollage.R;

import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import java.util.ArrayList;
import java.util.List;

public class AdjustAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Must be an EditImageActivity, because the row click handler casts it to one.
     */
    public AdjustCallback listener;
    public List<FilterItem> items;

    /**
     * Each value here equals its item's default below: brightness 0, contrast 1, saturation 1,
     * sharpen 0.
     */
    public String defaultConfig = "@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0";

    /**
     * Starts at 0, so the first item, brightness, shows as selected before any tap.
     */
    public int selectedPosition = 0;

    public AdjustAdapter(Context context, AdjustCallback listener) {
        this.context = context;
        this.listener = listener;

        this.items = new ArrayList<>();

        // The three numbers after the icons are the minimum, default and maximum: brightness runs
        // from -1 to 1 around 0.
        items.add(new FilterItem(0,
                context.getString(2131820576),
                "brightness",
                context.getDrawable(2131230869),
                context.getDrawable(2131230870),
                -1,
                0,
                1
        ));

        // The contrast range starts at 0.1 rather than 0 and tops out at 3, with 1 as the default.
        items.add(new FilterItem(1,
                context.getString(2131820600),
                "contrast",
                context.getDrawable(2131230912),
                context.getDrawable(2131230913),
                0.1f,
                1,
                3
        ));

        items.add(new FilterItem(2,
                context.getString(2131820656),
                "saturation",
                context.getDrawable(2131231100),
                context.getDrawable(2131231101),
                0,
                1,
                3
        ));

        // Sharpen allows a much wider range above its default (up to 10) than below it (down to
        // -1).
        items.add(new FilterItem(3,
                context.getString(2131820663),
                "sharpen",
                context.getDrawable(2131231110),
                context.getDrawable(2131231111),
                -1,
                0,
                10
        ));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558499, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        viewHolder.labelView.setText(items.get(position).label);
        // The selected row shows selectedIcon and the first color resource; every other row shows
        // unselectedIcon and the second color.
        viewHolder.iconView.setImageDrawable(selectedPosition == position ? items.get(position).selectedIcon : items.get(position).unselectedIcon);

        if (selectedPosition == position) {
            viewHolder.labelView.setTextColor(ContextCompat.getColor(context, 2131099822));
        } else {
            viewHolder.labelView.setTextColor(ContextCompat.getColor(context, 2131099821));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView labelView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.icon);
            this.labelView = itemView.findViewById(2131362388);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's position as currently laid out, which is
                    // the row the user tapped.
                    selectedPosition = FilterViewHolder.this.getLayoutPosition();
                    ((EditImageActivity) listener).onAdjustItemSelected(items.get(selectedPosition));
                    // The whole list is rebound because the previously selected row must also lose
                    // its highlight, and the adapter keeps no record of the old position.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public class FilterItem {
        public int index;
        public float scale = 0.5f;

        public String label;
        public Drawable unselectedIcon;
        public Drawable selectedIcon;

        /**
         * The limits of the adjustment. For example, contrast runs from 0.1 to 3 with 1 as its
         * default.
         */
        public float minValue;
        public float defaultValue;
        public float currentValue;
        public float maxValue;

        public FilterItem(int index, String label, String tagName,
                   Drawable unselectedIcon,
                   Drawable selectedIcon,
                   float minValue,
                   float defaultValue,
                   float maxValue) {
            this.index = index;
            this.label = label;

            this.unselectedIcon = unselectedIcon;
            this.minValue = minValue;
            this.defaultValue = defaultValue;
            this.maxValue = maxValue;

            this.selectedIcon = selectedIcon;
        }
    }
}
