/*
 * Shows a list of hex color strings as circles in a RecyclerView and reports a tapped color to an
 * OnColorSelectedListener. The colors come from AppUtils.getColorList, and the three-argument
 * constructor puts "#00000000" in front as a transparent choice. selectedPosition, written by the
 * click handler and read in onBindViewHolder, decides which circle gets the selected styling, and
 * every click rebinds all items.
 */
package app.ui.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import com.github.pavlospt.CircleView;
import com.zalvatra.veromca.photocollage.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {
    public List<String> colors;
    public Context context;
    /**
     * Defaults to 0, so the first color is drawn as selected before any tap; with the
     * three-argument constructor that first color is the transparent entry.
     */
    public int selectedPosition;
    public OnColorSelectedListener listener;

    public ColorAdapter(Context context, OnColorSelectedListener listener) {
        this.colors = AppUtils.getColorList();
        this.context = context;
        this.listener = listener;
    }

    // Same colors with a transparent entry in front
    public ColorAdapter(Context context, OnColorSelectedListener listener, boolean allowTransparency) {
        this.colors = AppUtils.getColorList();
        this.context = context;
        this.listener = listener;
        // Inserting at index 0 shifts every other color one place later; the color that
        // getColorList put at position 0 is shown at position 1.
        this.colors.add(0, "#00000000");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ColorViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        2131558447,
                        viewGroup,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ColorViewHolder holder = (ColorViewHolder) viewHolder;
        // Color.parseColor accepts #RRGGBB and #AARRGGBB strings and throws
        // IllegalArgumentException on unknown forms, so every entry must be in one of these.
        holder.colorView.setFillColor(Color.parseColor(colors.get(position)));
        holder.colorView.setStrokeColor(Color.parseColor(colors.get(position)));
        // The background carries the selection state: white when selected (transparent with a
        // fixed stroke for the transparent entry), otherwise the circle's own color; every branch
        // sets it because holders are recycled.
        if (selectedPosition == position) {
            // The comparison is exact, so only this spelling of the transparent string gets the
            // transparent styling.
            if (colors.get(position).equals("#00000000")) {
                holder.colorView.setBackgroundColor(Color.TRANSPARENT);
                holder.colorView.setStrokeColor(Color.parseColor(
                        "#FF4081"
                ));
            } else {
                holder.colorView.setBackgroundColor(Color.WHITE);
            }

        } else {
            if (colors.get(position).equals("#00000000")) {
                holder.colorView.setBackground(context.getDrawable(
                        2131231054
                ));
                holder.colorView.setBackgroundColor(Color.TRANSPARENT);
            } else
                holder.colorView.setBackgroundColor(Color.parseColor(colors.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public CircleView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_View);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = getLayoutPosition();
                    // Passes the raw hex string; with the three-argument constructor, a tap at
                    // position 0 sends "#00000000".
                    listener.onColorSelected(colors.get(selectedPosition));
                    notifyDataSetChanged();
                }
            });
        }
    }
}
