package com.zalvatra.veromca.photocollage.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalvatra.veromca.photocollage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.photo.collage.editor.sticker.icon.IconDrawer;
import c.j.a.a.sticker.IconSticker;
import c.j.a.a.sticker.Sticker;
import c.j.a.a.sticker.StickerItem;
import c.j.a.a.sticker.StickerPositionTask;

/**
 * Layout that draws its stickers over its children, in the order they were added, with a border
 * and the icon stickers at the corners of the handled one. A touch selects the sticker under the
 * finger and a drag moves it; two fingers or the zoom icon scale and rotate it; the other icons
 * delete or flip it. Every step is reported to onStickerOperationListener.
 */
public class StickerView extends RelativeLayout {
    /** What the current gesture does. */
    public static final int NONE = 0;
    public static final int DRAG = 1;
    public static final int ZOOM_WITH_TWO_FINGER = 2;
    public static final int ICON = 3;

    /** Corner of the handled sticker where an icon sits, kept in IconSticker.corner. */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    /** Where placeSticker puts a new sticker: the middle of the view, the only place used. */
    public static final int CENTER = 1;

    public boolean showIcons = true;
    public boolean showBorder = true;
    public boolean drawCirclePoint;
    /**
     * Radius of the brush circle in pixels; 0 until setCircleRadius is called.
     */
    public int circleRadius;

    /**
     * List order is drawing order: the last sticker is drawn on top and is the first one
     * findHandlingSticker hits.
     */
    public final List<Sticker> stickers = new ArrayList<>();
    /**
     * Drawn in list order; where icon circles overlap, the earlier icon takes the press.
     */
    public final List<IconSticker> icons = new ArrayList<>(4);

    public final Paint borderPaint = new Paint();
    public final Paint iconPaint = new Paint();
    public final Paint circlePaint = new Paint();

    /**
     * The handled sticker's matrix at the start of the gesture. Each move rebuilds the matrix from
     * it, so rounding errors don't pile up.
     */
    public final Matrix downMatrix = new Matrix();
    /**
     * Scratch buffers reused in drawing and touch handling. Several methods refill bitmapPoints
     * and tmp, so values must be copied out before the next call that fills them.
     */
    public final float[] bitmapPoints = new float[8];
    public final float[] cornerPoints = new float[8];
    public final float[] point = new float[2];
    public final float[] tmp = new float[2];
    /**
     * Pivot for scaling and turning: the handled sticker's center after a one-finger press, or the
     * middle of the two fingers after a second one lands.
     */
    public PointF midPoint = new PointF();

    public int touchSlop;
    /** Longest time between two clicks on a sticker that still makes a double tap. */
    public int doubleTapTimeout;
    /**
     * Uptime milliseconds of the last single click; 0 after a double tap.
     */
    public long lastClickTime;
    /** The sticker clicked at lastClickTime. */
    public Sticker lastClickedSticker;

    public IconSticker currentIcon;
    /**
     * The press point the hit tests read; onInterceptTouchEvent sets it and onTouchDown sets it
     * again.
     */
    public float downX;
    public float downY;
    public float currentX;
    public float currentY;
    public float oldDistance;
    public float oldRotation;
    public int currentMode = NONE;

    public Sticker handlingSticker;
    /**
     * Stays set when the sticker is unselected.
     */
    public Sticker lastHandlingSticker;

    public OnStickerOperationListener onStickerOperationListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In pixels, scaled for the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        // Two dp, for example 6 px at density 3; the brush circle uses the same width.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);

        iconPaint.setAntiAlias(true);
        // Black at alpha 0x99, about 60% opaque, drawn behind each icon.
        iconPaint.setColor(Color.parseColor("#99000000"));

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);

        // Default icons: delete at the top left, flip at the top right, zoom at the bottom right.
        IconSticker deleteIcon = new IconSticker(ContextCompat.getDrawable(context, R.drawable.sticker_ic_close), LEFT_TOP, IconDrawer.DELETE);
        deleteIcon.listener = new IconDrawer();
        IconSticker flipIcon = new IconSticker(ContextCompat.getDrawable(context, R.drawable.sticker_ic_flip), RIGHT_TOP, IconDrawer.FLIP);
        flipIcon.listener = new IconDrawer();
        IconSticker zoomIcon = new IconSticker(ContextCompat.getDrawable(context, R.drawable.sticker_ic_zoom), RIGHT_BOTTOM, IconDrawer.ZOOM);
        zoomIcon.listener = new IconDrawer();
        // No icon sits at LEFT_BOTTOM by default.
        icons.addAll(Arrays.asList(deleteIcon, flipIcon, zoomIcon));
    }

    /**
     * Every sticker keeps its place and its size relative to the view when the view changes size;
     * where the view's shape changes, the sticker keeps its own shape.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout starts from zero size and is skipped; placeSticker positions stickers
        // against the current size instead.
        if (oldw > 0 && oldh > 0) {
            float scaleX = (float) w / oldw;
            float scaleY = (float) h / oldh;
            PointF center = new PointF();
            for (Sticker sticker : stickers) {
                sticker.mapCenter(center, point, tmp);
                // The smaller ratio keeps the sticker's shape and limits it to the view's smaller
                // change. For example, going from 1000×500 to 1000×1000 leaves its size as it was.
                sticker.matrix.postScale(Math.min(scaleX, scaleY), Math.min(scaleX, scaleY), center.x, center.y);
                // Moves the center from c to c times the ratio: in that example its y goes from
                // 250 to 500 while x stays.
                sticker.matrix.postTranslate(center.x * (scaleX - 1), center.y * (scaleY - 1));
                // Keeps the warp tools' midPoint and radius in step with the moved matrix.
                updateStickerItem(sticker);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // After the children, so the stickers cover the photo and the brush strokes.
        drawStickers(canvas);
    }

    protected void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            if (sticker != null) {
                sticker.draw(canvas);
            }
        }

        if (handlingSticker != null && (showBorder || showIcons)) {
            getStickerPoints(handlingSticker, bitmapPoints);
            float x1 = bitmapPoints[0];
            float y1 = bitmapPoints[1];
            float x2 = bitmapPoints[2];
            float y2 = bitmapPoints[3];
            float x3 = bitmapPoints[4];
            float y3 = bitmapPoints[5];
            float x4 = bitmapPoints[6];
            float y4 = bitmapPoints[7];

            // Both the view's flag and the sticker's own flag must be on.
            if (showBorder && handlingSticker.showBorder) {
                // The corners come in the order top left, top right, bottom left, bottom right. So
                // the outline joins 1-2, 1-3, 2-4 and 4-3, not 1-2-3-4.
                canvas.drawLine(x1, y1, x2, y2, borderPaint);
                canvas.drawLine(x1, y1, x3, y3, borderPaint);
                canvas.drawLine(x2, y2, x4, y4, borderPaint);
                canvas.drawLine(x4, y4, x3, y3, borderPaint);
            }

            if (showIcons) {
                // Angle of the bottom edge, 0 for an unturned sticker, so the icons turn with the
                // sticker.
                float rotation = calculateRotation(x4, y4, x3, y3);
                for (IconSticker icon : icons) {
                    switch (icon.corner) {
                        case LEFT_TOP:
                            configIconMatrix(icon, x1, y1, rotation);
                            break;
                        case RIGHT_TOP:
                            configIconMatrix(icon, x2, y2, rotation);
                            break;
                        case LEFT_BOTTOM:
                            configIconMatrix(icon, x3, y3, rotation);
                            break;
                        case RIGHT_BOTTOM:
                            configIconMatrix(icon, x4, y4, rotation);
                            break;
                    }
                    // This center and radius are also the icon's hit area in
                    // findCurrentIconTouched.
                    canvas.drawCircle(icon.centerX, icon.centerY, icon.radius, iconPaint);
                    icon.draw(canvas);
                }
            }
        }

        // The circle brush follows the finger while it is down.
        if (drawCirclePoint && currentMode != NONE) {
            canvas.drawCircle(currentX, currentY, circleRadius, circlePaint);
        }
    }

    /**
     * Centers the icon on (x, y), turned by the sticker's rotation; (centerX, centerY) keeps that
     * center for the hit test.
     */
    protected void configIconMatrix(@NonNull IconSticker icon, float x, float y, float rotation) {
        icon.centerX = x;
        icon.centerY = y;
        icon.matrix.reset();
        // Turned about its own middle first, then moved so that middle lands on (x, y). For
        // example, a 60×60 icon at (200, 100) is moved by (170, 70).
        icon.matrix.postRotate(rotation, icon.getWidth() / 2f, icon.getHeight() / 2f);
        icon.matrix.postTranslate(x - icon.getWidth() / 2f, y - icon.getHeight() / 2f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press on a sticker or an icon is taken from the children.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Returning true sends the rest of the gesture to onTouchEvent instead of the
            // children. downX and downY must be set first, since both hit tests read them.
            return findCurrentIconTouched() != null || findHandlingSticker() != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baselines for the two-finger gesture, taken from pointers 0 and 1 on every
                // second press, even when the mode stays.
                oldDistance = calculateDistance(event);
                oldRotation = calculateRotation(event);
                midPoint = calculateMidPoint(event);
                // The second finger must land on the handled sticker. The icon test reads the
                // first press point, so a press begun on an icon does not switch to two fingers.
                if (handlingSticker != null && isInStickerArea(handlingSticker, event.getX(1), event.getY(1))
                        && findCurrentIconTouched() == null) {
                    downMatrix.set(handlingSticker.matrix);
                    currentMode = ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleCurrentMode(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (currentMode == ZOOM_WITH_TWO_FINGER && handlingSticker != null && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                }
                // Lifting any finger ends the gesture; the finger left down moves nothing until a
                // new press.
                currentMode = NONE;
                break;
        }
        // Taking every event keeps the whole gesture here, also off the stickers, so the
        // listener's touch reports and the brush circle follow it.
        return true;
    }

    /**
     * Picks what the gesture acts on: an icon of the handled sticker, else the topmost sticker
     * under the finger, else nothing, which unselects the handled sticker.
     */
    protected void onTouchDown(@NonNull MotionEvent event) {
        // DRAG even when nothing is hit, so the mode is not NONE while the finger is down; moves
        // then only reach the listener.
        currentMode = DRAG;
        downX = event.getX();
        downY = event.getY();
        currentX = downX;
        currentY = downY;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onTouchDown(downX, downY);
        }

        // Icons are only tested around a sticker handled before this press, so a press on an icon
        // keeps that selection.
        currentIcon = findCurrentIconTouched();
        if (currentIcon != null) {
            currentMode = ICON;
        } else {
            Sticker touched = findHandlingSticker();
            // Unselection is reported only when a sticker was handled and the press misses every
            // sticker.
            if (touched == null && handlingSticker != null && onStickerOperationListener != null) {
                onStickerOperationListener.onStickerUnselected();
            }
            handlingSticker = touched;
        }

        if (handlingSticker != null) {
            lastHandlingSticker = handlingSticker;
            downMatrix.set(handlingSticker.matrix);
            // Pivot and baselines for zoomAndRotateCurrentSticker: distance and angle from the
            // sticker's center to the press. A finger moving from 100 px off the center to 150 px
            // scales the sticker by 1.5.
            midPoint = calculateMidPoint();
            oldDistance = calculateDistance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = calculateRotation(midPoint.x, midPoint.y, downX, downY);
            if (currentIcon != null) {
                currentIcon.onTouchDown(this, event);
            }
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerTouchedDown(handlingSticker);
            }
        }
        invalidate();
    }

    protected void onTouchUp(@NonNull MotionEvent event) {
        // Uptime milliseconds, compared with lastClickTime for the double tap.
        long currentTime = event.getEventTime();
        currentX = event.getX();
        currentY = event.getY();

        if (currentMode == ICON && currentIcon != null && handlingSticker != null) {
            currentIcon.onTouchUp(this, event);
        }

        if (currentMode == DRAG && handlingSticker != null) {
            // A release within touchSlop of the press on both axes counts as a click, not a drag.
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                Sticker clicked = handlingSticker;
                // Only a second click on the same sticker within doubleTapTimeout makes a double
                // tap.
                boolean doubleTap = clicked == lastClickedSticker && currentTime - lastClickTime < doubleTapTimeout;
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerClicked(clicked);
                    if (doubleTap) {
                        onStickerOperationListener.onStickerDoubleTapped(clicked);
                    }
                }
                // A third tap starts a new pair instead of making a second double tap.
                lastClickTime = doubleTap ? 0 : currentTime;
                lastClickedSticker = doubleTap ? null : clicked;
            } else if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDragFinished(handlingSticker);
            }
        }

        currentMode = NONE;
        currentIcon = null;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onTouchUp(event.getX(), event.getY());
        }
        invalidate();
    }

    protected void handleCurrentMode(@NonNull MotionEvent event) {
        currentX = event.getX();
        currentY = event.getY();
        switch (currentMode) {
            case DRAG:
                if (handlingSticker != null) {
                    handlingSticker.matrix.set(downMatrix);
                    // The offset from the press is applied to the matrix as it was at the press,
                    // so each move sets the total shift rather than adding a step.
                    handlingSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    updateStickerItem(handlingSticker);
                }
                break;
            case ZOOM_WITH_TWO_FINGER:
                // Reading pointer 1 needs a second pointer; MotionEvent.getX(1) throws when there
                // is none.
                if (handlingSticker != null && event.getPointerCount() > 1) {
                    zoomAndRotate(calculateDistance(event), calculateRotation(event));
                }
                break;
            case ICON:
                if (handlingSticker != null && currentIcon != null) {
                    currentIcon.onTouchMove(this, event);
                }
                break;
        }
        if (onStickerOperationListener != null) {
            // Sent for every move whatever the mode, also with no sticker handled.
            onStickerOperationListener.onTouchMove(event.getX(), event.getY());
        }
    }

    /** Scales and turns the handled sticker about its center so that it follows the finger. */
    public void zoomAndRotateCurrentSticker(@NonNull MotionEvent event) {
        if (handlingSticker != null) {
            // Distance and angle from the sticker's center, kept in midPoint since the press, to
            // the finger.
            zoomAndRotate(calculateDistance(midPoint.x, midPoint.y, event.getX(), event.getY()),
                    calculateRotation(midPoint.x, midPoint.y, event.getX(), event.getY()));
        }
    }

    /**
     * Scales and turns the handled sticker about midPoint, from how it was at the press, by how
     * the distance and angle have changed since then.
     */
    protected void zoomAndRotate(float newDistance, float newRotation) {
        handlingSticker.matrix.set(downMatrix);
        // Ratio of the new distance to the one at the press, about midPoint. For example, 200 px
        // growing to 300 px scales by 1.5.
        handlingSticker.matrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
        // Difference of the angles; for example, 10° turning to 40° rotates by 30°. A jump across
        // ±180° gives a difference off by 360°, which turns the matrix the same way.
        handlingSticker.matrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        updateStickerItem(handlingSticker);
    }

    /** The icon whose circle holds the last press point, when a sticker is handled. */
    @Nullable
    protected IconSticker findCurrentIconTouched() {
        // Same condition as drawing the icons, so only drawn icons can be hit.
        if (handlingSticker == null || !showIcons) {
            return null;
        }
        for (IconSticker icon : icons) {
            float x = icon.centerX - downX;
            float y = icon.centerY - downY;
            float radius = icon.radius;
            // Compares squares to skip the square root; a press on the rim counts.
            if (x * x + y * y <= radius * radius) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under the last press point. */
    @Nullable
    protected Sticker findHandlingSticker() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (isInStickerArea(stickers.get(i), downX, downY)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    protected boolean isInStickerArea(@NonNull Sticker sticker, float x, float y) {
        tmp[0] = x;
        tmp[1] = y;
        return sticker.contains(tmp);
    }

    /** Center of the handled sticker in view coordinates. */
    @NonNull
    protected PointF calculateMidPoint() {
        PointF mid = new PointF();
        if (handlingSticker != null) {
            handlingSticker.mapCenter(mid, point, tmp);
        }
        return mid;
    }

    @NonNull
    protected PointF calculateMidPoint(@NonNull MotionEvent event) {
        return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    protected float calculateRotation(@NonNull MotionEvent event) {
        return calculateRotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /** Angle of the line from (x1, y1) to (x2, y2), in degrees. */
    protected float calculateRotation(float x1, float y1, float x2, float y2) {
        // Range -180 to 180, with y pointing down. For example, (10, 0) against (0, 0) gives 0,
        // and (0, 10) against (0, 0) gives 90. Only differences are used, so the direction need
        // only be the same everywhere.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    protected float calculateDistance(@NonNull MotionEvent event) {
        return calculateDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    protected float calculateDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /** Corners of the sticker in view coordinates: top left, top right, bottom left, bottom right. */
    public void getStickerPoints(@NonNull Sticker sticker, @NonNull float[] dst) {
        sticker.getCornerPoints(cornerPoints);
        // Four points as eight floats x, y. dst may be bitmapPoints, which other methods also
        // fill.
        sticker.matrix.mapPoints(dst, cornerPoints);
    }

    /**
     * Keeps a StickerItem's midPoint (its center on the view) and radius (half its drawn width) in
     * step with its matrix; the warp tools read both.
     */
    protected void updateStickerItem(@NonNull Sticker sticker) {
        if (sticker instanceof StickerItem) {
            StickerItem item = (StickerItem) sticker;
            getStickerPoints(item, bitmapPoints);
            // Half the top edge, so it follows the sticker's scale; for example, a 301 px edge
            // gives 150.
            item.radius = (int) (calculateDistance(bitmapPoints[0], bitmapPoints[1], bitmapPoints[2], bitmapPoints[3]) / 2);
            item.mapCenter(item.midPoint, point, tmp);
        }
    }

    /** Mirrors the handled sticker left to right about its own center. */
    public void flipCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker != null) {
            PointF center = new PointF();
            sticker.getCenter(center);
            // preScale mirrors before the existing matrix, in the sticker's own axes, so a turned
            // sticker flips along its own width rather than the screen's.
            sticker.matrix.preScale(-1, 1, center.x, center.y);
            sticker.flipX = !sticker.flipX;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerFlipped(sticker);
            }
            invalidate();
        }
    }

    public boolean removeCurrentSticker() {
        return remove(handlingSticker);
    }

    public boolean remove(@Nullable Sticker sticker) {
        // False for null or a sticker not in the list; the listener hears only of real removals.
        if (sticker != null && stickers.remove(sticker)) {
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDeleted(sticker);
            }
            // Removing the handled sticker clears the selection, so no border or icons stay
            // behind.
            if (handlingSticker == sticker) {
                handlingSticker = null;
            }
            invalidate();
            return true;
        }
        return false;
    }

    /** Places the sticker now if the view has its size, else once it has been laid out. */
    @NonNull
    public StickerView addSticker(@NonNull Sticker sticker) {
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker(sticker, CENTER);
        } else {
            // Until the posted task runs, the sticker is not in stickers, so it is neither drawn
            // nor hit.
            post(new StickerPositionTask(this, sticker, CENTER));
        }
        return this;
    }

    /**
     * Centers the sticker (position is always CENTER), shrinks it to fit when it is larger than
     * the view, and makes it the handled sticker on top of the others.
     */
    public void placeSticker(@NonNull Sticker sticker, int position) {
        // Centered first, then shrunk about the view's center so it stays centered. For example, a
        // 2000×1000 sticker on a 1000×800 view moves by (-500, -100), then scales by min(0.5, 0.8)
        // = 0.5.
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight());
        // Smaller stickers keep their size; none is enlarged.
        if (scale < 1f) {
            sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        updateStickerItem(sticker);
        handlingSticker = sticker;
        lastHandlingSticker = sticker;
        // Added last, so it is drawn on top and hit first.
        stickers.add(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    @NonNull
    public List<Sticker> getStickers() {
        // The live list, not a copy.
        return stickers;
    }

    @Nullable
    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    @Nullable
    public Sticker getLastHandlingSticker() {
        return lastHandlingSticker;
    }

    public void setHandlingSticker(@Nullable Sticker sticker) {
        // Null unselects; lastHandlingSticker keeps the earlier one.
        handlingSticker = sticker;
        if (sticker != null) {
            lastHandlingSticker = sticker;
        }
        invalidate();
    }

    public void setIcons(@NonNull List<IconSticker> icons) {
        this.icons.clear();
        // The items are copied in, so later changes to the caller's list don't reach the view.
        this.icons.addAll(icons);
        invalidate();
    }

    public void setDrawCirclePoint(boolean drawCirclePoint) {
        this.drawCirclePoint = drawCirclePoint;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    /**
     * Gets every sticker event of the view, and the finger's position during each touch whether it
     * is on a sticker or not.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        /**
         * On the second tap of a double tap, onStickerClicked comes before onStickerDoubleTapped.
         */
        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void onStickerUnselected();

        /**
         * Sent before onStickerTouchedDown of the same press.
         */
        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y);

        void onTouchUp(float x, float y);
    }
}
