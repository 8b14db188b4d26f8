package app.photo.collage.editor.sticker.icon;

import android.view.MotionEvent;

import com.zalvatra.veromca.photocollage.sticker.StickerView;

import app.photo.collage.core.sticker.touch.StickerTouchListener;
import c.j.a.a.sticker.IconSticker;

/**
 * Acts on the handled sticker for the icon being touched, chosen by the icon's label: ZOOM zooms
 * and rotates the sticker with the finger, DELETE removes it and FLIP mirrors it when the finger
 * lifts.
 */
public class IconDrawer implements StickerTouchListener {
    public static final String ZOOM = "ZOOM";
    public static final String DELETE = "DELETE";
    public static final String FLIP = "FLIP";

    /**
     * No icon acts on touch down; ZOOM acts during moves and the others on lift.
     */
    @Override
    public void onTouchDown(StickerView view, MotionEvent event) {
    }

    @Override
    public void onTouchMove(StickerView view, MotionEvent event) {
        if (ZOOM.equals(label(view))) {
            view.zoomAndRotateCurrentSticker(event);
        }
    }

    @Override
    public void onTouchUp(StickerView view, MotionEvent event) {
        String label = label(view);
        if (ZOOM.equals(label)) {
            // The listener is told only when one is set and a sticker is still handled.
            if (view.onStickerOperationListener != null && view.getCurrentSticker() != null) {
                view.onStickerOperationListener.onStickerZoomFinished(view.getCurrentSticker());
            }
        } else if (DELETE.equals(label)) {
            view.removeCurrentSticker();
        } else if (FLIP.equals(label)) {
            view.flipCurrentSticker();
        }
    }

    /**
     * Null when no icon is touched; null matches no label, so nothing happens.
     */
    public static String label(StickerView view) {
        IconSticker icon = view.currentIcon;
        return icon == null ? null : icon.label;
    }
}
