/*
 * Widens or narrows the image around every sticker. After calling restore on the deform filter, it
 * maps each sticker's bounds through its matrix. Then, |strength| times, it drags a point at each
 * side edge, level with the sticker's midpoint, across a span of 40 units. A null filter skips
 * everything, and zero strength leaves only the restore.
 */
package app.photo.warp;

import android.graphics.PointF;
import android.graphics.RectF;

import c.j.a.a.sticker.Sticker;
import c.j.a.a.sticker.StickerItem;

public class StretchSidesRunnable implements Runnable {
    public final PhotoEditorDialog.WarpActionHandler owner;
    public final int strength;
    public final float sizeX;
    public final float sizeY;

    public StretchSidesRunnable(PhotoEditorDialog.WarpActionHandler owner, int strength, float sizeX, float sizeY) {
        this.owner = owner;
        this.strength = strength;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    @Override
    public void run() {
        if (owner.editor.deformFilter != null) {
            owner.editor.deformFilter.restore();

            for (Sticker it : owner.editor.photoEditorView.getStickers()) {
                StickerItem sticker = (StickerItem) it;

                PointF mid = sticker.midPoint;
                RectF dstRect = new RectF();
                sticker.matrix.mapRect(dstRect, sticker.getBoundRect());
                for (int i = 0; i < Math.abs(strength); i++) {
                    // Positive strength drags from 20 inside each edge to 20 outside, e.g. a right
                    // edge at 200 moves from 180 to 220; negative reverses both drags and pulls
                    // the sides inward.
                    if (strength > 0) {
                        owner.editor.deformFilter.forwardDeform(dstRect.right - 20, mid.y, dstRect.right + 20, mid.y, sizeX, sizeY, sticker.radius, 0.01f);
                        owner.editor.deformFilter.forwardDeform(dstRect.left + 20, mid.y, dstRect.left - 20, mid.y, sizeX, sizeY, sticker.radius, 0.01f);
                    } else {
                        owner.editor.deformFilter.forwardDeform(dstRect.right + 20, mid.y, dstRect.right - 20, mid.y, sizeX, sizeY, sticker.radius, 0.01f);
                        owner.editor.deformFilter.forwardDeform(dstRect.left - 20, mid.y, dstRect.left + 20, mid.y, sizeX, sizeY, sticker.radius, 0.01f);
                    }
                }
            }
        }
    }
}
