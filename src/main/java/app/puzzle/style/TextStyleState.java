/*
 * Mutable holder for every style choice of a text being edited, from text and font to colors,
 * background, alignment, size and shadow. Editor adapters write its public fields directly. The
 * font list sets fontPath and fontIndex, and the shadow list sets shadowStyle and
 * shadowStyleIndex. createShadowStyles builds the fixed list of shadow presets the shadow list
 * shows and indexes.
 */
package app.puzzle.style;

import android.graphics.Color;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public class TextStyleState {

    public String fontPath;
    public String text;
    public int padding;
    public int alignment;

    public int backgroundAlpha;
    public int cornerRadius;
    public int backgroundColor;
    public Shader shader;
    public int gradientIndex;

    public boolean bold;
    public boolean hasBackground;

    public int paddingTop;
    public int textColor;
    public int shadowRadius;
    public int textAlign;
    public int textAlpha;
    public int textSize;
    public int height;
    public int width;

    public int fontIndex;
    public int shadowStyleIndex;
    public ShadowStyle shadowStyle;

    /**
     * Builds a new list on every call, and callers look presets up by position, so the order must
     * stay fixed. Entry 0 has radius 0, which draws no shadow. After it come four groups of six
     * colors, all with radius 8, one group each for offsets (4,4), (-4,-4), (-4,4) and (4,-4): 25
     * entries in all.
     */
    public static List<ShadowStyle> createShadowStyles() {
        List<ShadowStyle> list = new ArrayList<>();

        list.add(new ShadowStyle(0, 0, 0, Color.CYAN));

        list.add(new ShadowStyle(8, 4, 4, Color.parseColor("#FF1493")));
        list.add(new ShadowStyle(8, 4, 4, Color.MAGENTA));
        list.add(new ShadowStyle(8, 4, 4, Color.parseColor("#24ffff")));
        list.add(new ShadowStyle(8, 4, 4, Color.YELLOW));
        list.add(new ShadowStyle(8, 4, 4, Color.WHITE));
        list.add(new ShadowStyle(8, 4, 4, Color.GRAY));

        list.add(new ShadowStyle(8, -4, -4, Color.parseColor("#FF1493")));
        list.add(new ShadowStyle(8, -4, -4, Color.MAGENTA));
        list.add(new ShadowStyle(8, -4, -4, Color.parseColor("#24ffff")));
        list.add(new ShadowStyle(8, -4, -4, Color.YELLOW));
        list.add(new ShadowStyle(8, -4, -4, Color.WHITE));
        list.add(new ShadowStyle(8, -4, -4, Color.parseColor("#696969")));

        list.add(new ShadowStyle(8, -4, 4, Color.parseColor("#FF1493")));
        list.add(new ShadowStyle(8, -4, 4, Color.MAGENTA));
        list.add(new ShadowStyle(8, -4, 4, Color.parseColor("#24ffff")));
        list.add(new ShadowStyle(8, -4, 4, Color.YELLOW));
        list.add(new ShadowStyle(8, -4, 4, Color.WHITE));
        list.add(new ShadowStyle(8, -4, 4, Color.parseColor("#696969")));

        list.add(new ShadowStyle(8, 4, -4, Color.parseColor("#FF1493")));
        list.add(new ShadowStyle(8, 4, -4, Color.MAGENTA));
        list.add(new ShadowStyle(8, 4, -4, Color.parseColor("#24ffff")));
        list.add(new ShadowStyle(8, 4, -4, Color.YELLOW));
        list.add(new ShadowStyle(8, 4, -4, Color.WHITE));
        list.add(new ShadowStyle(8, 4, -4, Color.parseColor("#696969")));

        return list;
    }


    /**
     * The adapters pass radius, dx, dy and color, in that order, to setShadowLayer.
     */
    public static class ShadowStyle {
        public int radius, dx, dy, color;

        public ShadowStyle(int radius, int dx, int dy, int color) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }
}
