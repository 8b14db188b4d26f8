/*
 * Draws each layout of a list as a small preview and reports which one is tapped. The adapter
 * holds the selected position: onBindViewHolder copies the layout and whether it is selected into
 * the preview view. A tap updates selectedIndex, tells the listener, then rebinds every row.
 */
package com.zalvatra.veromca.photocollage.features.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvatra.veromca.photocollage.R;

import java.util.List;

/**
 * The layout panel's list: a small drawing of each layout's areas; a tap hands the layout to the
 * listener and highlights it.
 */
public class PuzzleLayoutAdapter extends RecyclerView.Adapter {

    public interface OnLayoutSelectedListener {
        void onLayoutSelected(PuzzleLayout layout);
    }

    public List<PuzzleLayout> layouts;
    public OnLayoutSelectedListener listener;
    /**
     * Starts at 0, so the first layout is highlighted until a tap picks another.
     */
    public int selectedIndex;

    public PuzzleLayoutAdapter(List<PuzzleLayout> layouts, OnLayoutSelectedListener listener) {
        this.layouts = layouts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LayoutPreview preview = (LayoutPreview) holder.itemView;
        preview.layout = layouts.get(position);
        preview.selected = position == selectedIndex;
        preview.invalidate();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutPreview preview = new LayoutPreview(parent.getContext());
        // A 64 dp square; at density 2 that is 128 px, with 8 px margins on each side.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 16, size / 16, size / 16, size / 16);
        preview.setLayoutParams(params);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(preview) {
        };
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time because a holder is rebound to other positions as the list
                // scrolls; NO_POSITION means the holder has no current position, so the tap is
                // ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                selectedIndex = position;
                listener.onLayoutSelected(layouts.get(position));
                // Rebinds every row so the old selection loses its highlight and the new one gains
                // it.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    /**
     * Draws the areas of one layout as filled boxes, in the selection colour when selected.
     */
    public static class LayoutPreview extends View {
        public PuzzleLayout layout;
        public boolean selected;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final RectF rect = new RectF();

        public LayoutPreview(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn until a bind sets the layout.
            if (layout == null) return;
            // Each box is inset 2 dp on every side, so neighbouring boxes show a 4 dp gap.
            float gap = 2 * getResources().getDisplayMetrics().density;
            paint.setColor(selected ? ContextCompat.getColor(getContext(), R.color.selection_border) : Color.LTGRAY);
            for (RectF area : layout.areas) {
                // Areas run from 0 to 1, so their edges are scaled by the view's size; at density
                // 2 in a 128 px view, an area with left 0.5 starts at 64 + 4 = 68 px.
                rect.set(area.left * getWidth() + gap, area.top * getHeight() + gap,
                        area.right * getWidth() - gap, area.bottom * getHeight() - gap);
                canvas.drawRect(rect, paint);
            }
        }
    }
}
