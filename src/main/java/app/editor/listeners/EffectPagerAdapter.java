/*
 * Supplies the pages of an eleven page effect pager, each page a four column grid of items for the
 * editing activity. When the pager asks for a page, a layout is inflated, its recycler view gets a
 * grid manager and an ImageListAdapter fed by the AppUtils item list for that page index, and the
 * view is added to the container and returned as the page key. Destroying a page removes that same
 * view, and isViewFromObject matches pages by that view, so the instantiated view and the key must
 * stay the same object.
 */
package app.editor.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.gallery.adapter.ImageListAdapter;

import utils.AppUtils;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import org.jetbrains.annotations.NotNull;

public class EffectPagerAdapter extends PagerAdapter
{
    /**
     * Activity that the pages are inflated from; it is passed to each item adapter along with the
     * page index.
     */
    private final EditImageActivity activity;

    @Override
    public void destroyItem(@NonNull @NotNull ViewGroup container, int position, @NonNull @NotNull Object object) {
        // The key returned by instantiateItem is the page view itself, so it can be cast and
        // removed directly.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent; the view is attached to the container by hand below.
        View view = LayoutInflater.from(this.activity.getBaseContext()).inflate(2131558513, null, false);
        RecyclerView.Adapter adapter;

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Tells the grid that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager( new GridLayoutManager(this.activity.getApplicationContext(), 4));

        // Each page index picks its own item list and passes the index on, so page 0 shows
        // firstPageItems and page 10 shows eleventhPageItems; an index outside 0 to 10 leaves the
        // grid with no adapter.
        switch(position){
            case 0:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.firstPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            case 1:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.secondPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            case 2:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.thirdPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            case 3:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.fourthPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            case 4:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.fifthPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            case 5:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.sixthPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            case 6:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.seventhPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            case 7:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.eighthPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            case 8:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.ninthPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            case 9:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.tenthPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            case 10:
                adapter = new ImageListAdapter(this.activity.getApplicationContext() ,AppUtils.eleventhPageItems(), position, this.activity);
                recyclerView.setAdapter(adapter);
                break;
            default:
                break;
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // Must match the eleven cases handled in instantiateItem.
        return 11;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    public EffectPagerAdapter(EditImageActivity activity) {
        this.activity = activity;
    }
}
