/*
 * Keeps the source bitmap and a crop frame in bitmap pixels. Drawing and touch handling convert
 * between that frame and view coordinates through the fitted image rectangle.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Small working replacement for com.isseiaoki's CropImageView (SimpleCropView, not served by any
 * registry), with only what the project calls. The image is shown fitted and centred; a crop frame
 * over it can be dragged by its inside (move) or its corners (resize, keeping the ratio in CUSTOM
 * mode). The frame is kept in bitmap pixels, so getCroppedBitmap does not depend on the view size.
 * setImageBitmap, setCropMode, setCustomRatio and rotateImage reset the frame: the whole image in
 * FREE mode, the largest centred rectangle of the ratio in CUSTOM mode.
 */
public class CropImageView extends ImageView {

    /**
     * Only two modes exist in this stub; SimpleCropView's CropMode also has fixed ratios such as
     * SQUARE and RATIO_4_3, and circle modes.
     */
    public enum CropMode { FREE, CUSTOM }

    /**
     * Only ROTATE_90D exists in this stub; SimpleCropView's RotateAngle also offers 180 and 270
     * degree and negative angles.
     */
    public enum RotateAngle { ROTATE_90D }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1, ratioY = 1;
    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /** Corner being dragged: 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom; -1 none. */
    private int dragCorner = -1;
    private boolean moving;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    /**
     * Turns the image a quarter clockwise (the only angle there is); the view then shows the
     * turned bitmap.
     */
    public void rotateImage(RotateAngle angle) {
        if (bitmap == null) {
            return;
        }
        // The angle argument is ignored, so every call turns the image a quarter clockwise,
        // whereas SimpleCropView turns by the angle given.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        // Clockwise: pixel (x, y) goes to (h - 1 - y, x) in an h-wide image.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[x * h + (h - 1 - y)] = src[y * w + x];
            }
        }
        Bitmap result = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
        result.setPixels(dst, 0, h, 0, 0, h, w);
        setImageBitmap(result);
    }

    /**
     * A new bitmap holding the part of the image inside the crop frame; null without an image.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap source = bitmap;
        if (source == null) {
            return null;
        }
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.max(1, Math.min(source.getWidth(), Math.round(frame.right)) - left);
        int height = Math.max(1, Math.min(source.getHeight(), Math.round(frame.bottom)) - top);
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, left, top, width, height);
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cropped.setPixels(pixels, 0, width, 0, 0, width, height);
        return cropped;
    }

    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
        } else if (cropMode == CropMode.FREE) {
            frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            float ratio = ratioX / (float) ratioY;
            float w = bitmap.getWidth();
            float h = w / ratio;
            if (h > bitmap.getHeight()) {
                h = bitmap.getHeight();
                w = h * ratio;
            }
            frame.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        }
        invalidate();
    }

    /** Where the fitted image lies in the view. */
    private RectF imageRect() {
        float cw = getWidth() - getPaddingLeft() - getPaddingRight();
        float ch = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(cw / bitmap.getWidth(), ch / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (cw - w) / 2, top = getPaddingTop() + (ch - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF img = imageRect();
        float scale = img.width() / bitmap.getWidth();
        RectF f = new RectF(img.left + frame.left * scale, img.top + frame.top * scale,
                img.left + frame.right * scale, img.top + frame.bottom * scale);
        canvas.drawRect(img.left, img.top, img.right, f.top, dimPaint);
        canvas.drawRect(img.left, f.bottom, img.right, img.bottom, dimPaint);
        canvas.drawRect(img.left, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, img.right, f.bottom, dimPaint);
        canvas.drawRect(f, framePaint);
        float handle = 6 * density;
        canvas.drawRect(f.left - handle, f.top - handle, f.left + handle, f.top + handle, framePaint);
        canvas.drawRect(f.right - handle, f.top - handle, f.right + handle, f.top + handle, framePaint);
        canvas.drawRect(f.right - handle, f.bottom - handle, f.right + handle, f.bottom + handle, framePaint);
        canvas.drawRect(f.left - handle, f.bottom - handle, f.left + handle, f.bottom + handle, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        RectF img = imageRect();
        float scale = img.width() / bitmap.getWidth();
        // Touch point in bitmap pixels.
        float x = (event.getX() - img.left) / scale;
        float y = (event.getY() - img.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * density / scale;
                float[] cx = {frame.left, frame.right, frame.right, frame.left};
                float[] cy = {frame.top, frame.top, frame.bottom, frame.bottom};
                dragCorner = -1;
                for (int i = 0; i < 4 && dragCorner < 0; i++) {
                    if (Math.abs(x - cx[i]) <= slop && Math.abs(y - cy[i]) <= slop) {
                        dragCorner = i;
                    }
                }
                moving = dragCorner < 0 && frame.contains(x, y);
                lastX = x;
                lastY = y;
                if (dragCorner < 0 && !moving) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, x - lastX));
                    float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                    lastX = x;
                    lastY = y;
                } else if (dragCorner >= 0) {
                    resizeFrame(x, y, 32 * density / scale);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moving = false;
                dragCorner = -1;
                return true;
        }
        return true;
    }

    /** Moves the dragged corner to (x, y); the opposite corner stays, the frame stays on the image. */
    private void resizeFrame(float x, float y, float minSize) {
        boolean right = dragCorner == 1 || dragCorner == 2;
        boolean bottom = dragCorner == 2 || dragCorner == 3;
        float ox = right ? frame.left : frame.right;
        float oy = bottom ? frame.top : frame.bottom;
        float maxW = right ? bitmap.getWidth() - ox : ox;
        float maxH = bottom ? bitmap.getHeight() - oy : oy;
        float w = Math.max(minSize, right ? x - ox : ox - x);
        float h = Math.max(minSize, bottom ? y - oy : oy - y);
        if (cropMode == CropMode.CUSTOM) {
            float ratio = ratioX / (float) ratioY;
            if (w / h > ratio) {
                h = w / ratio;
            } else {
                w = h * ratio;
            }
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        } else {
            w = Math.min(w, maxW);
            h = Math.min(h, maxH);
        }
        frame.set(right ? ox : ox - w, bottom ? oy : oy - h, right ? ox + w : ox, bottom ? oy + h : oy);
    }
}
