/*
 * Adds two icons to the library aspect ratio, one for the normal state and one for the selected
 * state; the constructor takes the normal icon first.
 */
package app.ui.ratio;

public class AspectRatio extends aspectratio.AspectRatio {
    public int selectedIconRes;
    public int normalIconRes;

    public AspectRatio(int x, int y, int normalIconRes, int selectedIconRes) {
        super(x, y);
        this.selectedIconRes = selectedIconRes;
        this.normalIconRes = normalIconRes;
    }
}
