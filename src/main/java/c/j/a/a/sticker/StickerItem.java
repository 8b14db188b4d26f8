/*
 * Draws a Drawable sticker whose size is chosen by a numeric type code rather than by the
 * drawable, with sizes converted from dp through AppUtils.dpToPx. The drawable is stretched into
 * bounds computed once at construction and drawn under the sticker matrix, and alpha is read and
 * written on the drawable.
 */
package c.j.a.a.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import utils.AppUtils;

public class StickerItem extends Sticker {
    public Drawable drawable;
    public Rect drawableBounds;
    public int type;
    public int baseWidth;
    public int wideWidth;
    public int radius;
    public PointF midPoint = new PointF();
    public int baseHeight;
    public int mediumHeight;
    public int tallWidth;


    public StickerItem(Context context, int type, Drawable drawable) {
        this.baseWidth = AppUtils.dpToPx(context, 50);
        this.wideWidth = AppUtils.dpToPx(context, 150);
        this.mediumHeight = AppUtils.dpToPx(context, 75);

        this.baseHeight = AppUtils.dpToPx(context, 50);
        this.tallWidth = AppUtils.dpToPx(context, 80);


        this.type = type;
        this.drawable = drawable;
        // Must follow the size assignments above, because getWidth and getHeight read those
        // fields.
        this.drawableBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(drawableBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    public int getAlpha() {
        return drawable.getAlpha();
    }

    @NonNull
    public Sticker setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }

    public int getWidth() {
        int width = 0;
        // Types 0 and 1 give the 50dp width, type 2 the 150dp width and type 4 the 80dp width; any
        // other type, including 10 and 11, gives 0.
        if (type == 1 || type == 0) {
            width = baseWidth;
        } else if (type == 2) {
            width = wideWidth;
        } else if (type == 4) {
            width = tallWidth;
        }
        return width;
    }

    public int getHeight() {
        int height = 0;
        // Types 0 and 1 reuse the 50dp width, making them square; type 2 gives 75dp, type 4 50dp,
        // types 10 and 11 the drawable's intrinsic height, and others 0.
        if (type == 1 || type == 0) {
            height = baseWidth;
        } else if (type == 2) {
            height = mediumHeight;
        } else if (type == 4) {
            height = baseHeight;
        } else if (type == 10 || type == 11) {
            height = drawable.getIntrinsicHeight();
        }
        return height;
    }

    @Override
    public void release() {
        drawable = null;
    }

}
