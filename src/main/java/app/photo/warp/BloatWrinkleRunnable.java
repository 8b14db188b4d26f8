/*
 * Reapplies a bloat or wrinkle distortion around every sticker on the editor. It calls restore on
 * the deform filter first, then deforms at each sticker's midpoint with a radius of half the
 * sticker's width. The sign of the editor's currentMode picks bloat or wrinkle and its magnitude
 * sets the repeat count; nothing runs while the filter is null.
 */
package app.photo.warp;

import android.graphics.PointF;
import android.util.Log;

import c.j.a.a.sticker.Sticker;
import c.j.a.a.sticker.StickerItem;

public class BloatWrinkleRunnable implements Runnable {
    public final PhotoEditorDialog.WarpActionHandler owner;
    public final float sizeX;
    public final float sizeY;

    public BloatWrinkleRunnable(PhotoEditorDialog.WarpActionHandler owner, float sizeX, float sizeY) {
        this.owner = owner;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    @Override
    public final void run() {
        if (owner.editor.deformFilter != null) {
            owner.editor.deformFilter.restore();

            for (Sticker it : owner.editor.photoEditorView.getStickers()) {
                StickerItem item = (StickerItem) it;

                PointF mid = item.midPoint;

                Log.i("CURRENT", owner.editor.currentMode + "");
                // currentMode 3 bloats three times, -2 wrinkles twice, and 0 leaves only the
                // restore.
                for (int i = 0; i < Math.abs(owner.editor.currentMode); i++) {
                    if (owner.editor.currentMode > 0) {
                        owner.editor.deformFilter.bloatDeform(mid.x, mid.y, sizeX, sizeY, it.getWidth() / 2, 0.03f);
                    } else if (owner.editor.currentMode < 0) {
                        owner.editor.deformFilter.wrinkleDeform(mid.x, mid.y, sizeX, sizeY, it.getWidth() / 2, 0.03f);
                    }
                }
            }
        }
    }
}
