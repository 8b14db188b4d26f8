package com.zalvatra.veromca.photocollage.features.sticker.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalvatra.veromca.photocollage.R;

/**
 * Horizontal tab strip bound to a ViewPager through its Adapter: tapping a tab pages the pager
 * (the adapters do that), and paging keeps the current tab in the middle of the strip with an
 * indicator line under it that slides along with the pages.
 */
public class RecyclerTabLayout extends RecyclerView {

    public final Paint indicatorPaint = new Paint();
    public int indicatorHeight;
    public LinearLayoutManager linearLayoutManager;
    public Adapter<?> adapter;

    /** The tab the indicator starts from, and how far (0 to 1) it has moved on to the next tab. */
    public int indicatorPosition;
    public float indicatorOffset;

    public RecyclerTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // onDraw paints the indicator, so the view must not be flagged as drawing nothing.
        setWillNotDraw(false);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        // The indicator is 2 dp tall, rounded to pixels; at density 1.5 that is 3 px.
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(linearLayoutManager);
        // Every selection calls notifyDataSetChanged, and with no item animator the tabs change at
        // once.
        setItemAnimator(null);
    }

    /** Shows the adapter's tabs and follows the ViewPager it was made with. */
    public void setUpWithAdapter(@NonNull Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.viewPager.addOnPageChangeListener(new PageChangeListener());
        setAdapter(adapter);
        // Starts the strip at the pager's current page rather than the first tab.
        scrollToTab(adapter.viewPager.getCurrentItem());
    }

    /** Selects the tab: centers it, puts the indicator under it and highlights it. */
    public void scrollToTab(int position) {
        scrollToTab(position, 0f, false);
        // The indicator is already placed by the call above; this part moves the highlight.
        adapter.indicatorPosition = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls so that the point positionOffset of the way from the tab's center to the next tab's
     * center is in the middle of the strip. With fitIndicator the indicator stays under the tab.
     */
    public void scrollToTab(int position, float positionOffset, boolean fitIndicator) {
        int scrollOffset = 0;
        View selectedView = linearLayoutManager.findViewByPosition(position);
        // A tab that is not laid out has no width to center by, so its left edge goes to the
        // strip's start.
        if (selectedView != null) {
            View nextView = linearLayoutManager.findViewByPosition(position + 1);
            float centeredLeft = getMeasuredWidth() / 2f - selectedView.getMeasuredWidth() / 2f;
            // Example: strip 1000, tab 200, next tab 300, offset 0.4. centeredLeft is 400, step is
            // 250, and scrollOffset is 400 - 100 = 300.
            float step = nextView != null
                    ? (selectedView.getMeasuredWidth() + nextView.getMeasuredWidth()) / 2f
                    : selectedView.getMeasuredWidth();
            scrollOffset = (int) (centeredLeft - step * positionOffset);
        }
        indicatorPosition = position;
        // With fitIndicator the strip moves but the indicator stays under the tab.
        indicatorOffset = fitIndicator ? 0f : positionOffset;
        // Stops any scroll or fling still running, which would otherwise carry the strip past this
        // position.
        stopScroll();
        linearLayoutManager.scrollToPositionWithOffset(position, scrollOffset);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selectedView = linearLayoutManager.findViewByPosition(indicatorPosition);
        if (selectedView == null) {
            return;
        }
        float left = selectedView.getLeft();
        float right = selectedView.getRight();
        View nextView = linearLayoutManager.findViewByPosition(indicatorPosition + 1);
        // Left and right move separately, so the line also changes width between tabs of different
        // widths. At offset 0.5 from a 200-wide tab to a 300-wide one it is 250 wide.
        if (nextView != null && indicatorOffset > 0f) {
            left += (nextView.getLeft() - left) * indicatorOffset;
            right += (nextView.getRight() - right) * indicatorOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    /** Moves the indicator with the pages and highlights the page that is selected. */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollToTab(position, positionOffset, false);
        }

        @Override
        public void onPageSelected(int position) {
            // When idle, no onPageScrolled calls will place the strip, so the tab is selected in
            // full. During a drag or settle only the highlight moves.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(position);
            } else {
                adapter.indicatorPosition = position;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    /**
     * Tabs of a ViewPager's pages; indicatorPosition is the selected page, which the tab views
     * show as selected.
     */
    public abstract static class Adapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        public ViewPager viewPager;
        public int indicatorPosition;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }
    }
}
