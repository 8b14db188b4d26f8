/*
 * Fills a list of albums from PhotoItems, showing each one's name, path and a Glide-loaded
 * thumbnail sized from the screen width. getView reuses rows through an AlbumViewHolder kept as
 * the view tag, so child lookups and layout sizes happen once per inflated row. A row click acts
 * only when callback is set. It then treats callback as the PickImageActivity, titles the action
 * bar with the album folder's name, installs a fresh ImageGridAdapter over the activity's images
 * list and starts LoadAlbumImagesTask for that folder.
 */
package app.photopicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import app.photopicker.callback.PickerCallback;
import app.photopicker.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;

public class AlbumGridAdapter extends ArrayAdapter<PhotoItem> {

    /**
     * Row height and thumbnail side, and the side of the smaller picture, in pixels; both are set
     * by the constructor from the display width.
     */
    public int imageSize = 0, smallSize = 0;
    public ArrayList<PhotoItem> items;
    public int layoutRes;
    public Context context;
    public PickerCallback callback;

    /**
     * View holder for an album row.
     */
    public static class AlbumViewHolder {
        public TextView titleText, pathText;
        public ImageView thumb, smallThumb;
        public RelativeLayout container;
    }

    public AlbumGridAdapter(Context ctx, int layoutResourceId,
                            ArrayList<PhotoItem> collection) {
        super(ctx, layoutResourceId, collection);
        layoutRes = layoutResourceId;
        context = ctx;
        items = collection;
        // ctx must be an Activity, since it is cast to one to read the display metrics; any other
        // Context throws ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        /**
         The thumbnail is a sixth of the screen width, the small picture a quarter of the thumbnail.
         */

        ((Activity)ctx).getWindow()
                .getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Integer division truncates: a 1080-pixel-wide screen gives imageSize 180 and smallSize
        // 45, and a 1085-pixel screen also gives 180.
        imageSize = displayMetrics.widthPixels / 6;
        smallSize = imageSize / 4;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {

        AlbumViewHolder holder;
        // A null itemView means no recycled row is available, so one is inflated and its child
        // views are looked up and sized once; a recycled row brings its holder back through the
        // tag.
        if (itemView == null) {
            itemView = ((Activity) context).getLayoutInflater().inflate(
                    layoutRes, parent, false);
            holder = new AlbumViewHolder();
            holder.titleText = itemView.findViewById(2131362181);
            holder.pathText = itemView
                    .findViewById(2131362206);
            holder.thumb = itemView.findViewById(2131362073);
            holder.smallThumb = itemView.findViewById(2131362072);
            holder.container = itemView.findViewById(2131362125);

            // The container height and both picture sizes are forced to the computed pixel values,
            // overriding whatever the layout declares.
            holder.container.getLayoutParams().height = imageSize;
            holder.thumb.getLayoutParams().width = imageSize;
            holder.thumb.getLayoutParams().height = imageSize;
            holder.smallThumb.getLayoutParams().width = smallSize;
            holder.smallThumb.getLayoutParams().height = smallSize;
            itemView.setTag(holder);

        } else {
            holder = (AlbumViewHolder) itemView.getTag();
        }
        PhotoItem item = items.get(position);

        holder.titleText.setText(item.name);
        holder.pathText.setText(item.path);
        RequestManager requests = Glide.with(context);
        File file = new File(item.thumbnailPath);
        RequestBuilder<Drawable> request = requests.asDrawable();
        // Glide loads the file asynchronously and shows the placeholder until it arrives; loading
        // into a recycled ImageView replaces the request it had before.
        request = request.load(file);
        request.placeholder(2131231069).into(holder.thumb);

        // A new listener is attached on every getView call, replacing the one from the row's
        // earlier position, so the captured position is always the current one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    PickImageActivity activity = (PickImageActivity) callback;
                    // The album is read from activity.albums rather than items, so this relies on
                    // both lists holding the same album at this position.
                    String folderPath = activity.albums.get(position).path;
                    activity.getSupportActionBar().setTitle(new File(folderPath).getName());
                    // The new adapter becomes the activity's imageAdapter, with the activity as
                    // its selection callback, before the task for folderPath is started.
                    ImageGridAdapter adapter = new ImageGridAdapter(activity, 2131558496, activity.images);
                    activity.imageAdapter = adapter;
                    adapter.callback = activity;
                    activity.imageGridView.setAdapter(adapter);
                    activity.imageGridView.setVisibility(View.VISIBLE);
                    activity.new LoadAlbumImagesTask(folderPath).execute();
                }
            }
        });

        return itemView;
    }
}
