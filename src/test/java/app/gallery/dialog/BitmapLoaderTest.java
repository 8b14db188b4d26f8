/*
 * Tests of BitmapLoader's static image helpers on small generated bitmaps. They cover blur with a
 * fixed radius and with one derived from the image size, the mutable copy that process returns,
 * and the per-item colour treatments of loadBitmap. pixels flattens a bitmap so results are
 * compared whole, twoColours builds an image with known edges, and mixed tells a blend of red and
 * blue from either colour alone.
 */
package app.gallery.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    /**
     * Reads every ARGB pixel row by row, with the width as the stride.
     */
    static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** Blue, with a red top-left quarter. */
    static Bitmap twoColours(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The red quarter covers x below width/2 and y below height/2, so in a 40x40 image it
        // spans 0..19 on both axes and the edges lie between 19 and 20.
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /**
     * True only for an opaque colour with both red and blue present, that is, a blend rather than
     * either pure colour.
     */
    static boolean mixed(int colour) {
        return Color.red(colour) > 0 && Color.blue(colour) > 0 && Color.alpha(colour) == 255;
    }

    @Test
    public void blurMixesTheColoursAcrossEdgesWithinItsRadius() {
        Bitmap source = twoColours(40, 40);
        Bitmap blurred = BitmapLoader.blurBitmap(source, 2);

        assertNotSame(source, blurred);
        assertEquals(Color.RED, source.getPixel(19, 10));
        // This pixel is red in the source, but the blue column at x 20 lies within radius 2.
        assertTrue(mixed(blurred.getPixel(19, 10)));   // across the upright edge
        assertTrue(mixed(blurred.getPixel(20, 10)));
        assertTrue(mixed(blurred.getPixel(10, 19)));   // across the level edge
        assertEquals(Color.RED, blurred.getPixel(5, 5));
        // Eight columns from the upright edge, this pixel is out of reach at radius 2 but is mixed
        // at radius 4 below.
        assertEquals(Color.RED, blurred.getPixel(12, 10));
        assertEquals(Color.BLUE, blurred.getPixel(39, 39));
        // A wider radius reaches further.
        assertTrue(mixed(BitmapLoader.blurBitmap(source, 4).getPixel(12, 10)));

        // blur picks its radius from the size: 2 pixels at least, else 1/60 of the longer side.
        assertArrayEquals(pixels(blurred), pixels(BitmapLoader.blur(source)));
        // For 40x40, 40 / 60 is 0, so blur used the minimum radius of 2; for 600x40, 600 / 60
        // gives a radius of 10.
        Bitmap wide = twoColours(600, 40);
        int[] blurredWide = pixels(BitmapLoader.blur(wide));
        assertArrayEquals(pixels(BitmapLoader.blurBitmap(wide, 10)), blurredWide);
        assertFalse(Arrays.equals(pixels(BitmapLoader.blurBitmap(wide, 2)), blurredWide));
    }

    @Test
    public void processKeepsTheImageInACopyThatOutlivesTheInput() {
        Bitmap source = twoColours(30, 20);
        int[] expected = pixels(source);
        // Recycling the source after process shows that the copy holds its own pixels.
        Bitmap kept = BitmapLoader.process(source);
        source.recycle();
        assertTrue(kept.isMutable());
        assertArrayEquals(expected, pixels(kept));
    }

    @Test
    public void loadBitmapGivesEachItemItsOwnColours() {
        Bitmap source = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.rgb(200, 100, 50));
        source.setPixel(1, 0, Color.rgb(10, 200, 120));
        source.setPixel(2, 0, Color.rgb(90, 30, 220));
        int[] original = pixels(source);

        // One string per result; having as many distinct strings as items means no two items give
        // the same pixels.
        Set<String> results = new HashSet<>();
        for (BitmapLoader.Item item : BitmapLoader.items) {
            Bitmap result = BitmapLoader.loadBitmap(source, item.path);
            assertNotSame(source, result);
            results.add(Arrays.toString(pixels(result)));
        }
        assertEquals(BitmapLoader.items.length, results.size());
        // loadBitmap leaves its input's pixels as they were.
        assertArrayEquals(original, pixels(source));

        assertEquals("original", BitmapLoader.items[0].path);
        assertArrayEquals(original, pixels(BitmapLoader.loadBitmap(source, "original")));
        // A path that matches no item returns the pixels unchanged.
        assertArrayEquals(original, pixels(BitmapLoader.loadBitmap(source, "no such item")));
        int mono = BitmapLoader.loadBitmap(source, "mono").getPixel(0, 0);
        assertTrue(Color.red(mono) == Color.green(mono) && Color.green(mono) == Color.blue(mono));
        // Inverting (200, 100, 50) gives 255 minus each channel: (55, 155, 205).
        assertEquals(Color.rgb(55, 155, 205), BitmapLoader.loadBitmap(source, "invert").getPixel(0, 0));
    }
}
