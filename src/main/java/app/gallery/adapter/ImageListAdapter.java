/*
 * Shows image paths as thumbnails and reports a tapped one to an ImageSelectListener as a decoded
 * bitmap. Each bind decodes the path through AppUtils.loadBitmap and gives the bitmap to Glide for
 * display. A tap decodes the same path again for the listener.
 */
package app.gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {

    /**
     * The paths are read by position on every bind and tap, and the item count is their size.
     */
    public List<String> images;

    public ImageSelectListener listener;

    public Context context;

    public ImageListAdapter(Context context, List<String> images, int padding, ImageSelectListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ImageHolder imageHolder = (ImageHolder)holder;

        Bitmap bitmap = AppUtils.loadBitmap(context, images.get(position));

        Glide.with(context).asBitmap().load(bitmap)
                .into(imageHolder.thumbnail);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context, not the parent's.
        return new ImageHolder((LayoutInflater.from(context).inflate(2131558512, parent, false)));
    }

    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView thumbnail;

        public ImageHolder(View v) {
            super(v);
            thumbnail = v.findViewById(2131362420);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tapped path is decoded fresh here instead of reusing the bound thumbnail.
            listener.onImageSelected(AppUtils.loadBitmap(context, images.get(getAdapterPosition())));
        }
    }

    /**
     * Implemented by the caller, who receives the bitmap decoded from the tapped path.
     */
    public interface ImageSelectListener {
        void onImageSelected(Bitmap bitmap);
    }
}
