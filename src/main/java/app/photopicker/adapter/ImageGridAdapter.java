/*
 * Shows picture thumbnails in a grid of square cells and turns a tap on a cell into a selection
 * held by PickImageActivity. getView reuses cells through an ImageViewHolder kept in the view tag
 * and loads thumbnails with Glide. When callback is set and the selection is below maxImages, a
 * tap adds the item to activity.selectedImages and updates the count. It also appends a removable
 * preview to selectedContainer and scrolls that strip to its end through ScrollToBottomTask. At
 * the limit the tap shows a toast instead.
 */
package app.photopicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import app.photopicker.callback.ImageSelectionCallback;
import app.photopicker.model.PhotoItem;
import app.photopicker.sort.ScrollToBottomTask;
import app.photopicker.sort.SelectedImageRemover;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import java.util.ArrayList;

public class ImageGridAdapter extends ArrayAdapter<PhotoItem> {

    /**
     * Used to determine views size according to device size
     */
    public int columnWidth = 0;
    /**
     * Layout used to inflate rows
     */
    public int layoutRes;
    /**
     * Hosting activity's context
     */
    public Context context;
    /**
     * Data source
     */

    public ArrayList<PhotoItem> items;
    /**
     * Must be the PickImageActivity itself, since clicks cast it to that class; while it is null,
     * taps do nothing.
     */
    public ImageSelectionCallback callback;

    /**
     * View holder for an image cell.
     */
    public static class ImageViewHolder {
        public ImageView thumb;
        public ImageView badge;
        public RelativeLayout container;
    }




    public ImageGridAdapter(Context ctx, int layoutResourceId,
                            ArrayList<PhotoItem> collection) {
        super(ctx, layoutResourceId, collection);
        layoutRes = layoutResourceId;
        context = ctx;
        items = collection;
        // As with the album adapter, ctx must be an Activity for the cast below.
        DisplayMetrics displayMetrics = new DisplayMetrics();

        ((Activity) ctx).getWindow()
                .getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // One third of the display width in integer pixels: 1080 gives 360, and 1000 gives 333
        // after truncation.
        columnWidth = displayMetrics.widthPixels / 3;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {

        ImageViewHolder holder;
        if (itemView == null) {
            itemView = ((Activity) context).getLayoutInflater().inflate(
                    layoutRes, parent, false);
            holder = new ImageViewHolder();
            holder.thumb = itemView.findViewById(2131362079);
            holder.badge = itemView.findViewById(2131361971);
            holder.container = itemView
                    .findViewById(2131362125);
            // Cell height, thumbnail and badge are all forced to columnWidth, making every cell
            // square.
            holder.container.getLayoutParams().height = columnWidth;
            holder.thumb.getLayoutParams().width = columnWidth;
            holder.thumb.getLayoutParams().height = columnWidth;
            holder.badge.getLayoutParams().width = columnWidth;
            holder.badge.getLayoutParams().height = columnWidth;

            itemView.setTag(holder);

        } else {
            holder = (ImageViewHolder) itemView.getTag();
        }
        // item is final so the click listener below can capture it; each getView call binds a new
        // listener to the current position's item.
        final PhotoItem item = items.get(position);

        Glide.with(context)
                .load(item.thumbnailPath)
                .placeholder(2131231069)
                .into(holder.thumb);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    PickImageActivity activity = (PickImageActivity) callback;
                    // With maxImages 9, a tap is accepted while 8 are selected, and the next tap
                    // finds 9 and shows the toast. Nothing checks for the same item already being
                    // selected, so repeated taps add it again.
                    if (activity.selectedImages.size() < activity.maxImages) {
                        activity.selectedImages.add(item);
                        activity.updateSelectedCount();
                        // Each selection gets its own inflated preview, whose SelectedImageRemover
                        // holds that view and item so a later tap removes exactly this entry.
                        View selectedView = View.inflate(activity, 2131558494, null);
                        ImageView selectedThumb = selectedView.findViewById(2131362079);
                        selectedThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(activity).load(item.thumbnailPath).placeholder(2131231069).into(selectedThumb);
                        selectedView.findViewById(2131361931).setOnClickListener(new SelectedImageRemover(activity, selectedView, item));
                        activity.selectedContainer.addView(selectedView);
                        selectedView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in));
                        // The Handler is created here on the UI thread, so the background thread
                        // in ScrollToBottomTask can post the scroll back to it.
                        Handler handler = new Handler();
                        new Thread(new ScrollToBottomTask(activity, handler)).start();
                    } else {
                        Toast.makeText(activity, "Limit " + activity.maxImages + " images",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return itemView;
    }
}
