/*
 * Checks that BrushController.trimToContent crops a capture of a 100x80 editor to the bounds of
 * what is drawn on its brush canvas, and returns the whole capture when nothing is drawn.
 */
package c.j.a.a.editor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zalvatra.veromca.photocollage.photoeditor.PhotoEditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushControllerTest {

    @Test
    public void trimToContentCropsTheCaptureToWhatIsDrawn() {
        Context context = RuntimeEnvironment.getApplication();
        // Measuring and laying out by hand gives the editor a 100x80 size without a window.
        PhotoEditorView editor = new PhotoEditorView(context);
        editor.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, 100, 80);
        BrushController controller = new BrushController(new BrushController.Config(context, editor), null);
        // A one-slot array lets the callback hand back its bitmap; the slot is read right after
        // each call, so delivery happens before trimToContent returns.
        final Bitmap[] result = new Bitmap[1];
        BitmapCallback callback = new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                result[0] = bitmap;
            }
        };

        // Nothing drawn: the whole capture.
        controller.trimToContent(callback);
        assertEquals(100, result[0].getWidth());
        assertEquals(80, result[0].getHeight());

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The rect fills x 10..29 and y 20..49, and a default Paint's point at (60.5, 25.5) fills
        // the single pixel (60, 25). Together they span x 10..60, which is 51 wide, and y 20..49,
        // which is 30 high.
        controller.brushView.drawCanvas.drawRect(10, 20, 30, 50, paint);
        controller.brushView.drawCanvas.drawPoint(60.5f, 25.5f, paint);
        controller.brushView.invalidate();
        controller.trimToContent(callback);
        assertEquals(51, result[0].getWidth());
        assertEquals(30, result[0].getHeight());
        // The crop starts at (10, 20). (19, 29) maps to the rect's last pixel (29, 49), (50, 5)
        // maps to the point, and (50, 6), just below it, is transparent.
        assertEquals(Color.RED, result[0].getPixel(0, 0));
        assertEquals(Color.RED, result[0].getPixel(19, 29));
        assertEquals(Color.RED, result[0].getPixel(50, 5));
        assertEquals(0, result[0].getPixel(50, 6));
    }
}
