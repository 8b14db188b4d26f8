/*
 * Drives a RecyclerTabLayout scroll from a ValueAnimator. On each frame, it passes the animated
 * value with the fixed target tab to scrollToTab.
 */
package app.gallery.adapter;

import android.animation.ValueAnimator;

import com.zalvatra.veromca.photocollage.features.sticker.adapter.RecyclerTabLayout;

public class TabAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final RecyclerTabLayout tabLayout;
    public final int position;

    public TabAnimationListener(RecyclerTabLayout tabLayout, int position) {
        this.tabLayout = tabLayout;
        this.position = position;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce float values, or this cast throws ClassCastException.
        tabLayout.scrollToTab(position, (Float) animation.getAnimatedValue(), true);
    }
}
