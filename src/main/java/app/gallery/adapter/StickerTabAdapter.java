/*
 * Same tab strip as the filter tabs: one icon per ViewPager page, and a tap moves the pager to
 * that page. The icons are the same eleven drawable IDs but in a different order. The tab count is
 * read from the pager adapter captured in the constructor. Selection follows indicatorPosition
 * from the base adapter.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.features.sticker.adapter.RecyclerTabLayout;

public class StickerTabAdapter extends RecyclerTabLayout.Adapter {

    public Context context;
    /**
     * Captured once, so the pager must have its adapter before this class is built. Otherwise
     * getItemCount calls getCount on null.
     */
    public PagerAdapter pagerAdapter;


    public StickerTabAdapter(ViewPager viewPager, Context context) {
        super(viewPager);
        pagerAdapter = viewPager.getAdapter();
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return pagerAdapter.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe because this adapter's onCreateViewHolder only creates StickerIconHolder instances.
        StickerIconHolder iconHolder = (StickerIconHolder)holder;


        // Each position from 0 to 10 gets one drawable. For example, position 0 here uses the ID
        // that the filter tabs put at position 7. A position above 10 skips every case and leaves
        // the recycled holder's earlier image in place.
        switch (position) {
            case 0:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230969));
                break;
            case 1:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230929));
                break;
            case 2:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131231136));
                break;
            case 3:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131231067));
                break;
            case 4:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230947));
                break;
            case 5:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230948));
                break;
            case 6:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131231135));
                break;
            case 7:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230880));
                break;
            case 8:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230882));
                break;
            case 9:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230932));
                break;
            case 10:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230928));
                break;

            default:
                break;
        }

        // Set on every bind, true or false, so recycled views never carry an old selection.
        iconHolder.icon.setSelected(position == indicatorPosition);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because the RecyclerView attaches item
        // views itself.
        return new StickerIconHolder(LayoutInflater.from(parent.getContext())
                .inflate(2131558515, parent, false));
    }


    public class StickerIconHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public StickerIconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position picks the page, so the result stays
                    // correct after the list moves items.
                    viewPager.setCurrentItem(getAdapterPosition());
                }
            });
        }
    }
}
