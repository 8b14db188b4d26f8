/*
 * Shows one icon per page of a ViewPager in a RecyclerTabLayout strip. Tapping an icon moves the
 * pager to that page. The pager adapter is read once in the constructor, and the tab count always
 * follows its getCount. Each bound icon is picked by position from a fixed list of drawables. An
 * icon is marked selected when its position equals indicatorPosition, which the base adapter
 * holds.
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

public class FilterTabAdapter extends RecyclerTabLayout.Adapter {


    public Context context;
    /**
     * Taken from the pager once, at construction. An adapter set on the pager later is not seen
     * here, and getItemCount would still read the old one.
     */
    public PagerAdapter pagerAdapter;

    /**
     * The pager must already have its adapter when this runs, or the stored pagerAdapter is null
     * and getItemCount fails.
     */
    public FilterTabAdapter(ViewPager viewPager, Context context) {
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
        // The cast holds because onCreateViewHolder in this class only creates FilterIconHolder
        // instances.
        FilterIconHolder iconHolder = (FilterIconHolder)holder;

        // Positions 0 to 10 each map to one drawable ID. A higher position goes to the default
        // branch and keeps whatever image the recycled holder showed last.
        switch (position) {
            case 0:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230880));
                break;
            case 1:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230882));
                break;
            case 2:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230928));
                break;
            case 3:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230932));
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
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230969));
                break;
            case 8:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131230929));
                break;
            case 9:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131231136));
                break;
            case 10:
                iconHolder.icon.setImageDrawable(context.getDrawable(2131231067));
                break;

            default:
                break;
        }

        // This is reapplied on every bind, so a recycled holder drops the selected state of the
        // tab it showed before. For example, with the indicator at 3, only the icon bound at
        // position 3 is selected.
        iconHolder.icon.setSelected(position == indicatorPosition);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new FilterIconHolder(LayoutInflater.from(parent.getContext())
        .inflate(2131558515, parent, false));
    }


    public class FilterIconHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public FilterIconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current position, so the page that
                    // opens is the one whose icon was tapped. viewPager is the pager handed to the
                    // base adapter in the constructor.
                    viewPager.setCurrentItem(getAdapterPosition());
                }
            });
        }
    }



}
