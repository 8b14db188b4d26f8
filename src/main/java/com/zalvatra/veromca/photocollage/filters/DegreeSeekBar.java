/*
 * Turns horizontal finger travel into a whole-degree value held in currentDegrees, which the
 * setters, touch handling and drawing all share. Each drag is measured from where it began:
 * ACTION_DOWN stores downX and downDegrees, and every ACTION_MOVE recomputes the value from them
 * instead of adding small steps. onDraw then places each tick by its distance from currentDegrees.
 */
package com.zalvatra.veromca.photocollage.filters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler of whole degrees under a fixed centre mark. Dragging moves the ruler with the
 * finger (dragging left raises the value), the whole width spanning the degree range; each change
 * of the value is reported through onScroll. setCurrentDegrees sets the value without reporting.
 */
public class DegreeSeekBar extends View {

    public interface ScrollingListener {
        default void onScroll(int currentDegrees) {
        }
    }

    public int minDegrees = -45;
    public int maxDegrees = 45;
    public int currentDegrees;
    public ScrollingListener scrollingListener;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float downX;
    private int downDegrees;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setStrokeWidth(density);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the range and pulls the current value into it.
     */
    public void setDegreeRange(int min, int max) {
        minDegrees = min;
        maxDegrees = max;
        setCurrentDegrees(currentDegrees);
    }

    public void setCurrentDegrees(int degrees) {
        // Clamps into the range; if minDegrees exceeds maxDegrees the result is minDegrees.
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        invalidate();
    }

    public void setScrollingListener(ScrollingListener listener) {
        scrollingListener = listener;
    }

    /** Pixels per degree: the width spans the whole range. */
    private float spacing() {
        // Math.max keeps a range with min equal to max from dividing by zero; a 900 px width over
        // -45 to 45 gives 10 px per degree.
        return getWidth() / (float) Math.max(1, maxDegrees - minDegrees);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downDegrees = currentDegrees;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // With 10 px per degree and the finger 25 px left of downX from 0,
                // Math.round(-2.5) is -2, so the value becomes 2.
                int degrees = downDegrees - Math.round((event.getX() - downX) / spacing());
                degrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
                // The listener hears only whole-degree changes, not every pixel moved.
                if (degrees != currentDegrees) {
                    currentDegrees = degrees;
                    invalidate();
                    if (scrollingListener != null) {
                        scrollingListener.onScroll(currentDegrees);
                    }
                }
                return true;
        }
        // UP, CANCEL and other actions are consumed too, leaving the value where the drag left it.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        float spacing = spacing();
        // Leaves room above the ticks for the label: text size plus 4 dp.
        float tickTop = textPaint.getTextSize() + 4 * density;
        for (int d = minDegrees; d <= maxDegrees; d++) {
            float x = centerX + (d - currentDegrees) * spacing;
            // Multiples of five, negatives included, get full-height ticks; others are half
            // height.
            float length = (d % 5 == 0) ? (bottom - tickTop) : (bottom - tickTop) / 2;
            canvas.drawLine(x, bottom - length, x, bottom, tickPaint);
        }
        canvas.drawLine(centerX, tickTop, centerX, bottom, markPaint);
        // The text size is used as the baseline, so the label sits at the top.
        canvas.drawText(currentDegrees + "\u00B0", centerX, textPaint.getTextSize(), textPaint);
    }
}
