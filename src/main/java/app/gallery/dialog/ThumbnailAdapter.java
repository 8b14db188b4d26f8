/*
 * Lists preview bitmaps with a caption each and a border around the chosen one. The chosen item's
 * path is reported to a PathSelectListener. bitmaps and items are read at the same position, so
 * items needs at least as many entries as bitmaps. selectedPosition starts at 0. A tap updates it,
 * calls the listener, then redraws every row so the border moves.
 */
package app.gallery.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    public List<BitmapLoader.Item> items;
    public Context context;
    public List<Bitmap> bitmaps;
    public PathSelectListener listener;
    public int borderWidth;

    public ThumbnailAdapter(List<Bitmap> bitmaps, PathSelectListener listener, Context context, List<BitmapLoader.Item> items) {
        this.listener = listener;
        this.bitmaps = bitmaps;
        this.context = context;
        this.items = items;
        // Converted once from 5 dp to pixels, so binds do no conversion.
        borderWidth = AppUtils.dpToPx(context, 5);
    }

    /**
     * Starts at 0, so the first thumbnail shows as chosen before any tap.
     */
    public int selectedPosition = 0;

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

        // The caption comes from items and the picture from bitmaps, at the same index.
        thumbnailHolder.label.setText(items.get(position).name);
        thumbnailHolder.image.setImageBitmap(bitmaps.get(position));
        thumbnailHolder.image.setBorderColor(ContextCompat.getColor(context, 2131099706));
        // Every row gets the same border width, and only the colour differs. The chosen row shows
        // a coloured border and the others a transparent one of equal size, so thumbnails do not
        // shift when the selection moves.
        if (selectedPosition == position) {
            thumbnailHolder.image.setBorderColor(ContextCompat.getColor(context, 2131099706));
            thumbnailHolder.image.setBorderWidth(borderWidth);
        } else {
            thumbnailHolder.image.setBorderColor(Color.TRANSPARENT);
            thumbnailHolder.image.setBorderWidth(borderWidth);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbnailHolder(LayoutInflater.from(parent.getContext()).inflate(2131558501, parent, false));
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {

        public RoundedImageView image;
        public TextView label;

        public ThumbnailHolder(View v) {
            super(v);
            image = v.findViewById(2131362089);
            label = v.findViewById(2131362417);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is the position as drawn, which matches what the user
                    // tapped.
                    selectedPosition = getLayoutPosition();

                    listener.onPathSelected(items.get(selectedPosition).path);
                    // Rebinding all rows repaints both the old and the new selection in one call.
                    notifyDataSetChanged();
                }
            });
        }
    }


}
