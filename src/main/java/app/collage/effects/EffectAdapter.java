/*
 * Shows a horizontal row of six fixed effect thumbnails for the mosaic dialog and puts an accent
 * border around the selected one. Binding loads each thumbnail with Glide and sets the border
 * color from selectedPosition. A tap records the new position. For blur or mosaic, it rebuilds the
 * dialog's effect bitmap from its source bitmap and shows it in the preview. For any valid tap it
 * then passes the item to the dialog's mosaic view. Every tap rebinds all rows, so the border
 * follows the selection. The click path reads the dialog's fields directly, so its source bitmap
 * and views must exist before a tap arrives.
 */
package app.collage.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.dialog.BitmapLoader;

import utils.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.AndroidResourceSignature;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.zalvatra.veromca.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter
{
    public Context         context;
    public EffectListener  listener;

    public List<EffectItem> items = new ArrayList<>();

    /**
     * Index of the outlined row; it starts at 0, so the blur item is outlined first, which matches
     * the blur item the dialog installs by default.
     */
    public int selectedPosition;
    /**
     * Five dp converted to pixels once; selected and other rows share this width and differ only
     * in border color.
     */
    public int borderWidth;

    public EffectAdapter (Context context, EffectListener listener)
    {
        this.context = context;
        this.listener = listener;

        borderWidth = AppUtils.dpToPx(context, 5);

        // Order fixes each item's position, which is what selectedPosition refers to; blur and
        // mosaic pass 0 as the secondary drawable, while each shader item carries a second
        // drawable besides its thumbnail.
        items.add(new EffectItem(R.drawable.ic_editor_blur, 0, EffectType.BLUR));
        items.add(new EffectItem(R.drawable.mosaic_icon, 0, EffectType.MOSAIC));
        items.add(new EffectItem(R.drawable.ic_shader, R.drawable.spiral, EffectType.SHADER));
        items.add(new EffectItem(R.drawable.ic_shader_movie_star, R.drawable.movie_star, EffectType.SHADER));
        items.add(new EffectItem(R.drawable.ic_shader_squares, R.drawable.squares2, EffectType.SHADER));
        items.add(new EffectItem(R.drawable.ic_shader_comic, R.drawable.comic2, EffectType.SHADER));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared with a raw holder type, so the holder is cast here;
        // onCreateViewHolder only ever makes EffectViewHolder.
        EffectViewHolder vh = (EffectViewHolder)holder;
        RequestManager requestManager = Glide.with(context);
        Integer resourceId = items.get(position).resourceId;
        // The cache key combines the app version with the night-mode flag, so thumbnails cached
        // in light and dark themes, or by another app version, do not collide.
        requestManager.load(resourceId).signature(AndroidResourceSignature.obtain(context)).into(vh.imageView);

        // Both branches set the border because holders are recycled, and a holder that showed the
        // selection earlier must have its accent color replaced.
        if (selectedPosition == position) {
            vh.imageView.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
            vh.imageView.setBorderWidth(borderWidth);
        }
        else {
            vh.imageView.setBorderColor(Color.TRANSPARENT);
            vh.imageView.setBorderWidth(borderWidth);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_view_holder, parent, false));
    }


    /**
     * Has no methods; the click handler casts the listener to MosaicDialogFragment, so any other
     * implementation would fail that cast on a valid tap.
     */
    public interface EffectListener
    {

    }

    public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public RoundedImageView imageView;

        public EffectViewHolder (@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.effectImageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Assigned before the bounds check, so a tap that yields -1 leaves no row outlined
            // after the rebind below.
            selectedPosition = getAdapterPosition();
            // getAdapterPosition returns -1 while the holder is detached or awaits its rebind after
            // notifyDataSetChanged; such a tap changes nothing.
            if (selectedPosition >= 0 && selectedPosition < items.size()) {

                MosaicDialogFragment fragment = (MosaicDialogFragment) listener;
                EffectItem item = items.get(selectedPosition);

                if (item.effectType == EffectType.BLUR) {
                    // The blur is recomputed from the untouched source on each tap, so switching
                    // back from mosaic restores it.
                    fragment.blurredBitmap = BitmapLoader.blur(fragment.sourceBitmap);
                    fragment.previewView.setImageBitmap(fragment.blurredBitmap);
                }
                else if (item.effectType == EffectType.MOSAIC) {

                    Bitmap sourceBitmap = fragment.sourceBitmap;
                    int width  = sourceBitmap.getWidth ();
                    int height = sourceBitmap.getHeight();

                    Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);

                    // Blocks are 50 px squares; ceil covers a partial last block, e.g. width 120
                    // gives ceil(2.4) = 3 columns at x = 0, 50 and 100, the last clipped to
                    // 100..120 by the check below.
                    int numMosaicBlocksWide = (int) Math.ceil(width  / 50.0f);
                    int numMosaicBlocksHigh = (int) Math.ceil(height / 50.0f);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);

                    for (int i = 0; i < numMosaicBlocksWide; i++) {
                        for (int j = 0; j < numMosaicBlocksHigh; j++) {

                            int x = i * 50;
                            int y = j * 50;

                            int rectRight = x + 50;
                            if (rectRight > width ) {
                                 rectRight = width;
                            }

                            int rectBottom = y + 50;
                            if (rectBottom > height) {
                                rectBottom = height;
                            }

                            // Always inside the bitmap: i stays below ceil(width / 50), so i * 50
                            // < width, and likewise for y.
                            int pixel = sourceBitmap.getPixel(x, y);

                            // Create a rectangle
                            Rect rect = new Rect(x, y, rectRight, rectBottom);

                            // Fill the block with the color of its top-left pixel
                            paint.setColor(pixel);

                            // Draw the rectangle on the canvas
                            canvas.drawRect(rect, paint);
                        }
                    }

                    canvas.save();
                    // Stored in the same field as the blur, since SaveTask uses this field as the
                    // effect layer beneath the strokes whichever effect produced it.
                    fragment.blurredBitmap = resultBitmap;

                    fragment.previewView.setImageBitmap(resultBitmap);
                }
                // Shader items reach only this call; this class does nothing else for them.
                fragment.mosaicView.setMosaicItem(item);
            }
            // Runs even when the position was out of range, so old and new borders are redrawn in
            // either case.
            notifyDataSetChanged();
        }
    }

    /**
     * resourceId is the thumbnail bound in the list; secondaryResourceId is a second drawable or
     * 0; effectType selects the branch in the click handler.
     */
    public static class EffectItem
    {
        public int resourceId;
        public int secondaryResourceId;
        public EffectType effectType;

        public EffectItem (int resourceId, int secondaryResourceId, EffectType effectType) {
            this.resourceId = resourceId;
            this.effectType = effectType;
            this.secondaryResourceId = secondaryResourceId;
        }
    }

    public enum EffectType
    {
        BLUR,
        MOSAIC,
        SHADER
    }
}
