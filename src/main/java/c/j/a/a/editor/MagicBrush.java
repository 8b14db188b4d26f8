/*
 * Holds one magic brush's icon, layer ids, stroke listeners and bitmaps; BrushController.clearAll
 * empties the bitmaps and resets hasChanges for brushes marked changed.
 */
package c.j.a.a.editor;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;

import java.util.ArrayList;
import java.util.List;

public class MagicBrush {
    public int iconRes;
    public List<BrushDrawingView.BrushStrokeListener> strokes = new ArrayList<>(100);
    public List<Integer> layerIds;
    public boolean hasChanges;
    public Context context;
    /**
     * Starts null; clearAll skips a null list.
     */
    public List<Bitmap> bitmaps;

    public MagicBrush(int iconRes, List<Integer> layerIds, boolean hasChanges, Context context) {

        this.iconRes = iconRes;
        this.layerIds = layerIds;
        this.hasChanges = hasChanges;
        this.context = context;
    }
}
