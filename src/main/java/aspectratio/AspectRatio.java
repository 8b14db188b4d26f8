package aspectratio;

/**
 * A width-to-height ratio as x:y; the ratio lists and the dialogs that size or crop by it use
 * this base type.
 */
public class AspectRatio {
    /**
     * Kept as given and never reduced, so 32:18 stays 32:18.
     */
    public int x;
    public int y;

    public AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Width divided by height, e.g. 1.777 for 16:9.
     */
    public float getRatio() {
        // y of zero gives Infinity or NaN from this float division, never an exception.
        return (float) x / y;
    }
}
