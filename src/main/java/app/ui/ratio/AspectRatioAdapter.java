/*
 * Lists a fixed set of width:height ratios as icons in a RecyclerView and keeps track of the
 * chosen one. Each item draws its selected icon when its position equals selectedPosition and its
 * normal icon otherwise. A tap on a different item updates selectedRatio and selectedPosition
 * together, notifies the optional listener and rebinds every item, while a tap on the current item
 * does nothing. Both constructors start with the first entry selected.
 */
package app.ui.ratio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvatra.veromca.photocollage.R;

import java.util.Arrays;
import java.util.List;

public class AspectRatioAdapter extends RecyclerView.Adapter {

    public List<AspectRatio> ratios;
    /**
     * May stay null; onClick checks it before calling, so selection still works when no listener
     * is set.
     */
    public OnRatioSelectedListener listener;

    /**
     * Defaults to 0, which matches selectedRatio being set to ratios.get(0) in both constructors;
     * the two must stay in step.
     */
    public int selectedPosition;
    public AspectRatio selectedRatio;

    public AspectRatioAdapter() {
        // Arrays.asList gives a fixed-size list, so entries cannot be added or removed later; the
        // order here is the order on screen, with 10:10 at position 0.
        this.ratios = Arrays.asList(
                new AspectRatio(10, 10, 2131230915, 2131230916),
                new AspectRatio(1, 1, 2131231076, 2131231077),
                new AspectRatio(4, 3, 2131231084, 2131231085),
                new AspectRatio(3, 4, 2131231082, 2131231083),
                new AspectRatio(5, 4, 2131231088, 2131231089),
                new AspectRatio(4, 5, 2131231086, 2131231087),
                new AspectRatio(3, 2, 2131231080, 2131231081),
                new AspectRatio(2, 3, 2131231078, 2131231079),
                new AspectRatio(9, 16, 2131231090, 2131231091),
                new AspectRatio(16, 9, 2131231074, 2131231075)
        );
        this.selectedRatio = this.ratios.get(0);
    }

    // Same list without the leading 10:10 entry
    public AspectRatioAdapter(boolean withoutFirst) {
        // With this list, position 0 is 1:1 and every later ratio sits one position earlier than
        // in the no-argument constructor.
        this.ratios = Arrays.asList(
                new AspectRatio(1, 1, 2131231076, 2131231077),
                new AspectRatio(4, 3, 2131231084, 2131231085),
                new AspectRatio(3, 4, 2131231082, 2131231083),
                new AspectRatio(5, 4, 2131231088, 2131231089),
                new AspectRatio(4, 5, 2131231086, 2131231087),
                new AspectRatio(3, 2, 2131231080, 2131231081),
                new AspectRatio(2, 3, 2131231078, 2131231079),
                new AspectRatio(9, 16, 2131231090, 2131231091),
                new AspectRatio(16, 9, 2131231074, 2131231075)
        );
        this.selectedRatio = this.ratios.get(0);
    }

    @Override
    public int getItemCount() {
        return this.ratios.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AspectRatioViewHolder holder = (AspectRatioViewHolder) viewHolder;
        AspectRatio ratio = ratios.get(position);
        // Both branches set an image so that a recycled holder never keeps the icon state of the
        // position it showed before.
        if (position == selectedPosition) {
            holder.imageView.setImageResource(ratio.selectedIconRes);
        } else {
            holder.imageView.setImageResource(ratio.normalIconRes);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AspectRatioViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        2131558470,
                        viewGroup,
                        false
                )
        );
    }

    public class AspectRatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;

        public AspectRatioViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgIcon);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Repeated taps on the selected item are ignored, so the listener fires only when the
            // choice changes; with the no-argument list and 4:3 at position 2 selected, tapping
            // position 2 does nothing, while tapping position 3 reports 3:4.
            if (selectedPosition != getAdapterPosition()) {
                selectedRatio = ratios.get(getAdapterPosition());
                selectedPosition = getAdapterPosition();
                if (listener != null)
                    listener.onRatioSelected(selectedRatio);
                notifyDataSetChanged();
            }
        }
    }

    public interface OnRatioSelectedListener {
        /**
         * Receives the base library type that app.ui.ratio.AspectRatio extends, so a listener sees
         * the ratio but not its icons unless it casts.
         */
        void onRatioSelected(aspectratio.AspectRatio aspectRatio);
    }
}
