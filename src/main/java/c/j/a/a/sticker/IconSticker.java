/*
 * Draws as a DrawableSticker while also serving as a StickerTouchListener, so a StickerView can
 * route down, move and up events to it; each callback forwards the same view and event to listener
 * and drops them while listener is null. The corner code, label, center point and radius are plain
 * fields that callers set and read; radius starts at 30.
 */
package c.j.a.a.sticker;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.zalvatra.veromca.photocollage.sticker.StickerView;

import app.photo.collage.core.sticker.touch.StickerTouchListener;

/**
 * Drawable sticker that passes touch events to an optional listener. corner is where the icon
 * sits on its sticker.
 */
public class IconSticker extends DrawableSticker implements StickerTouchListener {
    public StickerTouchListener listener;
    public float centerX;
    public float centerY;
    public float radius = 30f;

    public int corner;
    public String label;

    public IconSticker(Drawable drawable, int corner, String label) {
        super(drawable);
        this.corner = corner;
        this.label = label;
    }

    @Override
    public void onTouchDown(StickerView view, MotionEvent event) {
        if (this.listener != null) {
            this.listener.onTouchDown(view, event);
        }
    }

    @Override
    public void onTouchMove(StickerView view, MotionEvent event) {
        if (this.listener != null) {
            this.listener.onTouchMove(view, event);
        }
    }

    @Override
    public void onTouchUp(StickerView view, MotionEvent event) {
        if (this.listener != null) {
            this.listener.onTouchUp(view, event);
        }
    }
}
