/*
 * Rebuilds a horizontal squeeze or stretch around every sticker. After calling restore on the
 * deform filter, it maps each sticker's bounds through its matrix and applies forwardDeform at
 * three points on each side, repeated |strength| times. Positive strength drags every point toward
 * the sticker's middle and negative drags it outward. Zero strength leaves only the restore, and a
 * null filter skips everything.
 */
package app.photo.warp;

import android.graphics.PointF;
import android.graphics.RectF;

import c.j.a.a.sticker.Sticker;
import c.j.a.a.sticker.StickerItem;

public class StretchPointsRunnable implements Runnable {
    public final PhotoEditorDialog.WarpActionHandler owner;
    public final int strength;
    public final float sizeX;
    public final float sizeY;

    public StretchPointsRunnable(PhotoEditorDialog.WarpActionHandler owner, int strength, float sizeX, float sizeY) {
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
                // mapRect takes the sticker's bound rectangle through its matrix, giving an
                // axis-aligned box that follows the sticker's current position, scale and
                // rotation.
                RectF dstRect = new RectF();
                sticker.matrix.mapRect(dstRect, sticker.getBoundRect());

                // speed is the drag distance in the same coordinates; integer division, so a
                // radius of 25 gives 12.
                int speed = sticker.radius / 2;
                // Worked example with left 0, right 200, top 0, bottom 100 and mid.x 100:
                // pointsMidLeft 50, pointsFarLeft 25, pointsMidHigh 25 (a quarter of the way
                // down), pointsMidRight 150, pointsFarRight 175.
                float pointsMidLeft = (dstRect.left + mid.x) / 2;
                float pointsFarLeft = dstRect.left + ((pointsMidLeft - dstRect.left) / 2);
                float pointsMidHigh = dstRect.top + ((((dstRect.top + dstRect.bottom) / 2) - dstRect.top) / 2);
                float pointsMidRight = (mid.x + dstRect.right) / 2;
                float pointsFarRight = dstRect.right - ((dstRect.right - pointsMidRight) / 2);

                for (int i = 0; i < Math.abs(strength); i++) {
                    if (strength > 0) {
                        // Each side gets three points: the top corner, a point a quarter in at
                        // quarter height, and a point halfway to the middle at mid-height. The
                        // last argument rises from 0.002 to 0.005 to 0.007 along that sequence.
                        owner.editor.deformFilter.forwardDeform(dstRect.right, dstRect.top, dstRect.right - speed, dstRect.top, sizeX, sizeY, sticker.radius, 0.002f);
                        owner.editor.deformFilter.forwardDeform(pointsFarRight, pointsMidHigh, pointsFarRight - speed, pointsMidHigh, sizeX, sizeY, sticker.radius, 0.005f);
                        owner.editor.deformFilter.forwardDeform(pointsMidRight, (dstRect.top + dstRect.bottom) / 2, pointsMidRight - speed, (dstRect.top + dstRect.bottom) / 2, sizeX, sizeY, sticker.radius, 0.007f);

                        // The left side mirrors the right, moving rightward by speed so both sides
                        // close in.
                        owner.editor.deformFilter.forwardDeform(dstRect.left, dstRect.top, dstRect.left + speed, dstRect.top, sizeX, sizeY, sticker.radius, 0.002f);
                        owner.editor.deformFilter.forwardDeform(pointsFarLeft, pointsMidHigh, pointsFarLeft + speed, pointsMidHigh, sizeX, sizeY, sticker.radius, 0.005f);
                        owner.editor.deformFilter.forwardDeform(pointsMidLeft, (dstRect.top + dstRect.bottom) / 2, pointsMidLeft + speed, (dstRect.top + dstRect.bottom) / 2, sizeX, sizeY, sticker.radius, 0.007f);
                    } else {
                        // Same six points as above with every drag direction reversed, pushing
                        // each side away from the middle.
                        owner.editor.deformFilter.forwardDeform(dstRect.right, dstRect.top, dstRect.right + speed, dstRect.top, sizeX, sizeY, sticker.radius, 0.002f);
                        owner.editor.deformFilter.forwardDeform(pointsFarRight, pointsMidHigh, pointsFarRight + speed, pointsMidHigh, sizeX, sizeY, sticker.radius, 0.005f);
                        owner.editor.deformFilter.forwardDeform(pointsMidRight, (dstRect.top + dstRect.bottom) / 2, pointsMidRight + speed, (dstRect.top + dstRect.bottom) / 2, sizeX, sizeY, sticker.radius, 0.007f);

                        owner.editor.deformFilter.forwardDeform(dstRect.left, dstRect.top, dstRect.left - speed, dstRect.top, sizeX, sizeY, sticker.radius, 0.002f);
                        owner.editor.deformFilter.forwardDeform(pointsFarLeft, pointsMidHigh, pointsFarLeft - speed, pointsMidHigh, sizeX, sizeY, sticker.radius, 0.005f);
                        owner.editor.deformFilter.forwardDeform(pointsMidLeft, (dstRect.top + dstRect.bottom) / 2, pointsMidLeft - speed, (dstRect.top + dstRect.bottom) / 2, sizeX, sizeY, sticker.radius, 0.007f);
                    }
                }
            }
        }
    }
}
