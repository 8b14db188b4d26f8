package app.gallery.dialog;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * The project's own bitmap effects. Every method leaves its input untouched and returns a new
 * ARGB_8888 bitmap of the same size. Pixels are computed in plain Java, so results do not depend on
 * how the canvas is rendered.
 */
public class BitmapLoader {

    /**
     * One variant of the image picker: a label and the path that loadBitmap applies. The first
     * entry is the unchanged image, matching the picker's initially selected position 0.
     */
    public static class Item {
        public String name;
        public String path;

        public Item(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    /**
     * Each path must match a case in loadBitmap; an unmatched path gives the unchanged image.
     */
    public static final Item[] items = {
            new Item("Original", "original"),
            new Item("Mono", "mono"),
            new Item("Sepia", "sepia"),
            new Item("Invert", "invert"),
            new Item("Warm", "warm"),
            new Item("Cool", "cool"),
            new Item("Vivid", "vivid"),
            new Item("Fade", "fade"),
    };

    /**
     * The source with the colour transform of the item whose path is itemPath. "original", and any
     * path not in items, give an unchanged copy.
     */
    public static Bitmap loadBitmap(Bitmap source, String itemPath) {
        ColorMatrix matrix = new ColorMatrix();
        ColorMatrix step = new ColorMatrix();
        // itemPath must not be null: a switch on a null String throws NullPointerException.
        switch (itemPath) {
            case "mono":
                matrix.setSaturation(0f);
                break;
            case "sepia":
                matrix.setSaturation(0f);
                // Grey first, then tinted: a mid-grey of 128 becomes (128, 109, 83).
                step.setScale(1.0f, 0.85f, 0.65f, 1.0f);
                // postConcat applies step after matrix, so the tint acts on the grey.
                matrix.postConcat(step);
                break;
            case "invert":
                // Each colour becomes 255 minus itself (200 turns to 55); alpha is kept.
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            case "warm":
                // A red of 200 becomes 230 and a blue of 200 becomes 160; results above 255 are
                // clamped.
                matrix.setScale(1.15f, 1.0f, 0.8f, 1.0f);
                break;
            case "cool":
                matrix.setScale(0.8f, 1.0f, 1.2f, 1.0f);
                break;
            case "vivid":
                matrix.setSaturation(1.8f);
                break;
            case "fade":
                // Lower contrast lifted towards grey, with less colour.
                matrix.setSaturation(0.6f);
                // Maps 0 to 45 and 255 to 224, squeezing the range towards the middle.
                step.set(new float[]{
                        0.7f, 0, 0, 0, 45,
                        0, 0.7f, 0, 0, 45,
                        0, 0, 0.7f, 0, 45,
                        0, 0, 0, 1, 0});
                matrix.postConcat(step);
                break;
        }
        return applyColorMatrix(source, matrix.getArray());
    }

    /**
     * Blur whose strength follows the image size (a radius of 1/60 of the longer side, at least 2
     * pixels), so a thumbnail and a full photo look alike.
     */
    public static Bitmap blur(Bitmap source) {
        // Float division: 1200 by 800 gives a radius of 20; 90 by 60 gives 1.5, which is raised to
        // 2.
        return blurBitmap(source, Math.max(2f, Math.max(source.getWidth(), source.getHeight()) / 60f));
    }

    /**
     * Three box-blur passes in each direction (close to a Gaussian), radius in pixels rounded to at
     * least 1. Edges repeat the border pixels.
     */
    public static Bitmap blurBitmap(Bitmap source, float radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        // A radius of 0.4 rounds to 0 and is raised to 1, giving a 3-pixel window.
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // After each pair of calls the result is back in pixels, which is what gets copied out.
        for (int pass = 0; pass < 3; pass++) {
            // Each call blurs rows and writes them transposed, so the second call blurs columns
            // and restores the orientation.
            boxBlurTransposed(pixels, buffer, w, h, r);
            boxBlurTransposed(buffer, pixels, h, w, r);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * The finished picture of the background editor as the photo to keep: a separate mutable copy,
     * so the caller may recycle its input as soon as this returns.
     */
    public static Bitmap process(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Each pixel of from moved the fraction of the way to the same pixel of to (same size): 0 gives
     * from, 1 gives to.
     */
    public static Bitmap blend(Bitmap from, Bitmap to, float fraction) {
        int w = from.getWidth();
        int h = from.getHeight();
        int[] pixels = new int[w * h];
        int[] targets = new int[w * h];
        from.getPixels(pixels, 0, w, 0, 0, w, h);
        to.getPixels(targets, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = 0;
            for (int shift = 0; shift < 32; shift += 8) {
                int channel = (pixels[i] >>> shift) & 0xFF;
                // All four bytes, alpha included: a channel of 100 moving towards 200 at 0.25
                // gives 125. to must be at least as large as from.
                p |= clamp(channel + fraction * (((targets[i] >>> shift) & 0xFF) - channel)) << shift;
            }
            pixels[i] = p;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each row of in (w by h) over a window of 2r+1 pixels and stores pixel (x, y) at
     * out[x * h + y].
     */
    private static void boxBlurTransposed(int[] in, int[] out, int w, int h, int r) {
        int window = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int alpha = 0, red = 0, green = 0, blue = 0;
            // Fills the window for x = 0; indices below 0 read the row's first pixel.
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(w - 1, Math.max(0, i))];
                alpha += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                // Integer division rounds each average down.
                out[x * h + y] = (alpha / window) << 24 | (red / window) << 16 | (green / window) << 8 | (blue / window);
                // Slides the window one pixel: x - r leaves and x + r + 1 enters, both held within
                // the row.
                int leaving = in[row + Math.max(0, x - r)];
                int entering = in[row + Math.min(w - 1, x + r + 1)];
                alpha += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                green += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                blue += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    /**
     * Applies a 4x5 colour matrix (rows R, G, B, A; columns R, G, B, A, offset) to every pixel.
     */
    private static Bitmap applyColorMatrix(Bitmap source, float[] m) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // getPixels gives unpremultiplied colours; the unsigned shift keeps an alpha of 128
            // and up positive.
            int a = p >>> 24, r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = na << 24 | nr << 16 | ng << 8 | nb;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(float value) {
        // Rounds to the nearest whole number, then holds it to 0..255: 276 gives 255 and -3 gives
        // 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
