package app.puzzle.piece;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One photo of the collage: the drawable shown and the area of the layout it fills. The area is
 * in layout units (0 to 1 on both axes); the puzzle view scales it to its own size when drawing.
 */
public class PuzzlePiece {
    public Drawable drawable;
    /**
     * (0, 0, 0.5, 1) is the left half; a 1000 px wide view draws it 500 px wide.
     */
    public RectF area;

    public PuzzlePiece(Drawable drawable, RectF area) {
        this.drawable = drawable;
        this.area = area;
    }
}
