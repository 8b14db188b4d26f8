package c.j.a.a.sticker;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.zalvatra.veromca.photocollage.sticker.StickerView;

import app.photo.collage.core.sticker.touch.StickerTouchListener;

/**
 * Drawable sticker that passes touch events to an optional listener. stickerType and label are
 * kept for callers.
 */
public class IconSticker extends DrawableSticker implements StickerTouchListener {
    public StickerTouchListener listener;
    public float downX;
    public float downY;
    public float defaultPadding = 30f;

    //default
    public int stickerType = 0;
    public String label;

    public IconSticker(Drawable drawable, int stickerType, String label) {
        super(drawable);
        this.stickerType = stickerType;
        this.label = label;
    }

    @Override
    public void onTouchDown(StickerView view, MotionEvent event) {
        // Each touch callback does nothing when no listener is set.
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
