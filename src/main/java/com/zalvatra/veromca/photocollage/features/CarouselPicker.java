/*
 * Shows a horizontal ViewPager carousel of picker items, each either an image or a solid color
 * swatch. CarouselAdapter inflates one page per PickerItem and branches on isImage to fill either
 * the icon view or the color view, with DrawableItem and ColorItem as the two item kinds. The
 * pager keeps every page attached by raising its offscreen limit to the item count. It sizes its
 * own height to the tallest attached page, and sets a negative page margin so that neighboring
 * pages sit a small spacing apart and overlap.
 */
package com.zalvatra.veromca.photocollage.features;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.zalvatra.veromca.photocollage.R;

import utils.AppUtils;

import java.util.List;

public class CarouselPicker extends ViewPager {

    //For Attribute
    public static final int[] styleAttrs = new int[]{
            2130968944};
    public Context context;
    /**
     * Gap in dp between the start of one page and the next, read from the attribute with a default
     * of 15 and converted to pixels in onMeasure.
     */
    public int pageSpacing;

    public CarouselPicker(Context context) {
        this(context, null);

    }

    public CarouselPicker(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;

        setClipChildren(false);
        setFadingEdgeLength(0);

        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, styleAttrs, 0, 0);
        pageSpacing = typedArray.getInt(0, 15);
        typedArray.recycle();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pager height is the tallest child: each child is measured with the pager's width spec
        // but an unbounded height, so it reports its natural height. With no children the height
        // stays 0.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }

        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // ViewPager advances width plus margin per page. With a measured width of 1080 px and a
        // spacing that converts to 45 px, the margin is -1035, so each page starts 45 px after the
        // previous one. It is recomputed on every measure, so it follows width changes.
        int margin = -getMeasuredWidth() + AppUtils.dpToPx(context, pageSpacing);
        setPageMargin(margin);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // Keeps every page instantiated as a child, which also lets onMeasure see all pages when
        // it picks the height. The adapter must be non-null here, since getCount is called on it.
        setOffscreenPageLimit(adapter.getCount());
    }

    //Class For Picker item of Carousel
    public interface PickerItem {
        /**
         * True when the item supplies a drawable; false means the adapter reads getColor instead.
         */
        boolean isImage();

        Bitmap getBitmap();

        String getColor();

        Drawable getDrawable();
    }

    //Class For Image Picker Item
    public static class DrawableItem implements PickerItem {
        public Drawable drawable;

        public Bitmap bitmap;

        public DrawableItem(Drawable drawable) {
            this.drawable = drawable;
            // Precondition: the drawable must be a BitmapDrawable, otherwise this cast throws
            // ClassCastException.
            this.bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        @Override
        public boolean isImage() {
            return true;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public String getColor() {
            return null;
        }
    }

    //Class For Color Picker Item
    public static class ColorItem implements PickerItem {

        /**
         * Passed later to Color.parseColor, so it must be a form that method accepts, such as
         * "#RRGGBB"; other text throws IllegalArgumentException when the page is built.
         */
        public String color;

        public ColorItem(String color) {
            this.color = color;
        }

        @Override
        public boolean isImage() {
            return false;
        }

        @Override
        public Bitmap getBitmap() {
            return null;
        }

        @Override
        public Drawable getDrawable() {
            return null;
        }

        @Override
        public String getColor() {
            return color;
        }
    }

    // Class For Adapter For Carousel
    public static class CarouselAdapter extends PagerAdapter {

        public Context context;
        public int layoutRes;
        public List<PickerItem> items;

        public CarouselAdapter(Context context, List<PickerItem> items, int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
            this.items = items;

            // 0 means no layout was given, so a default item layout is used. Any layout used must
            // contain both the icon ImageView and the color view looked up in instantiateItem.
            if (layoutRes == 0) {
                // default item layout
                this.layoutRes = 2131558445;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(layoutRes, null);

            ImageView imageView = view.findViewById(R.id.icon);
            View colorView = view.findViewById(2131361976);


            PickerItem item = items.get(position);
            imageView.setVisibility(View.VISIBLE);

            if (item.isImage()) {
                imageView.setVisibility(View.VISIBLE);
                colorView.setVisibility(View.GONE);

                imageView.setImageDrawable(item.getDrawable());

            } else {
                // A color item with a null color changes nothing here: the image view stays
                // visible from the line above, and the color view keeps the visibility its layout
                // gives it.
                if (item.getColor() != null) {
                    imageView.setVisibility(View.GONE);
                    colorView.setVisibility(View.VISIBLE);

                    colorView.setBackgroundColor(Color.parseColor(item.getColor()));
                }
            }
            view.setTag(position);
            container.addView(view);

            // The view itself is the page key, matched by identity in isViewFromObject and removed
            // in destroyItem.
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }
}
