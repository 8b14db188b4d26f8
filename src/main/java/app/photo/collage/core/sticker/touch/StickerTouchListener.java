package app.photo.collage.core.sticker.touch;

import android.view.MotionEvent;

import com.zalvatra.veromca.photocollage.sticker.StickerView;

/**
 * Touch steps of one gesture on an icon sticker, passed on by the sticker view that draws it.
 */
public interface StickerTouchListener {
    /**
     * view is the sticker view whose icon is touched; event is its motion event.
     */
    void onTouchDown(StickerView view, MotionEvent event);

    void onTouchMove(StickerView view, MotionEvent event);

    void onTouchUp(StickerView view, MotionEvent event);
}
