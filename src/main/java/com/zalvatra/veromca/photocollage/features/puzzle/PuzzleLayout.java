package com.zalvatra.veromca.photocollage.features.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A collage layout: the areas the photos fill, in layout units (0 to 1 on both axes). A layout is
 * a stack of rows (or, turned, of columns), each row split evenly into cells, e.g. rows {1, 2} is
 * one wide photo over two side by side.
 */
public class PuzzleLayout {
    // At most this many rows and this many cells in one row.
    private static final int MAX_PARTS = 4;
    // Longest list offered for one photo count.
    private static final int MAX_LAYOUTS = 16;

    public final List<RectF> areas = new ArrayList<>();

    /**
     * @param rows     cells in each row, top to bottom (left to right when vertical)
     * @param vertical true to turn the rows into columns
     */
    public PuzzleLayout(int[] rows, boolean vertical) {
        // Each cell spans 1/rows[r] of its row's width, and each row spans 1/rows.length of the
        // height. For rows {1, 2}: (0, 0, 1, 0.5), then (0, 0.5, 0.5, 1) and (0.5, 0.5, 1, 1).
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r]; c++) {
                float left = (float) c / rows[r];
                float right = (float) (c + 1) / rows[r];
                float top = (float) r / rows.length;
                float bottom = (float) (r + 1) / rows.length;
                // Turned, the row fraction spans left to right and the cell fraction top to
                // bottom, so {1, 2} gives one tall photo beside two stacked ones.
                areas.add(vertical ? new RectF(top, left, bottom, right) : new RectF(left, top, right, bottom));
            }
        }
    }

    public int getAreaCount() {
        return areas.size();
    }

    public RectF getArea(int index) {
        return areas.get(index);
    }

    /**
     * Same areas, in any order, as the other layout.
     */
    public boolean sameAreas(PuzzleLayout other) {
        if (other.getAreaCount() != getAreaCount()) return false;
        for (RectF area : areas) {
            // contains compares with RectF.equals, which uses exact floats. Both layouts come from
            // the same divisions, so matching areas compare equal.
            if (!other.areas.contains(area)) return false;
        }
        return true;
    }

    /**
     * The layouts with exactly count areas, fewest rows first; the first one is the default.
     */
    public static List<PuzzleLayout> getLayouts(int count) {
        // For count 3 the compositions are {1,1,1}, {1,2}, {2,1} and {3}. Count 0 gives only the
        // empty one, which no parts value takes, so the list is empty. Past 16 there are no
        // compositions at all.
        List<int[]> compositions = new ArrayList<>();
        compose(count, new int[0], compositions);
        List<PuzzleLayout> layouts = new ArrayList<>();
        for (int parts = 1; parts <= MAX_PARTS; parts++) {
            for (int[] rows : compositions) {
                if (rows.length != parts) continue;
                // {1,1,1} flat duplicates {3} turned, so add drops it; count 3 ends with six
                // layouts.
                add(layouts, new PuzzleLayout(rows, false));
                add(layouts, new PuzzleLayout(rows, true));
            }
        }
        // Only the first sixteen are kept, so the ones with the fewest rows survive.
        return layouts.size() > MAX_LAYOUTS ? new ArrayList<>(layouts.subList(0, MAX_LAYOUTS)) : layouts;
    }

    /**
     * Keeps the first of equal layouts, so the flat one wins over its turned twin.
     */
    private static void add(List<PuzzleLayout> layouts, PuzzleLayout layout) {
        for (PuzzleLayout other : layouts) {
            if (other.sameAreas(layout)) return;
        }
        layouts.add(layout);
    }

    // All ways to write rest as a sum of up to MAX_PARTS rows of 1 to MAX_PARTS cells.
    private static void compose(int rest, int[] prefix, List<int[]> out) {
        if (rest == 0) {
            out.add(prefix);
            return;
        }
        // No fifth row, even if some count is left over.
        if (prefix.length == MAX_PARTS) return;
        for (int cells = 1; cells <= Math.min(rest, MAX_PARTS); cells++) {
            int[] next = Arrays.copyOf(prefix, prefix.length + 1);
            next[prefix.length] = cells;
            compose(rest - cells, next, out);
        }
    }
}
