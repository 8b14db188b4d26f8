package com.zalvatra.veromca.photocollage.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.gallery.dialog.BitmapLoader;

import com.zalvatra.veromca.photocollage.sticker.StickerView;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The photo being edited, with stickers over it. From the bottom up: sourceImageView shows the
 * photo as set, glSurfaceView shows it with the filters (made transparent to compare), and
 * brushDrawingView takes the brush strokes. The circle brush and the touch reports come from
 * StickerView.
 */
public class PhotoEditorView extends StickerView {

    public ImageView sourceImageView;
    public ImageGLSurfaceView glSurfaceView;
    public BrushDrawingView brushDrawingView;
    public Bitmap currentBitmap;
    /** The photo with the filter chosen in the filter panel; null while none is chosen. */
    public Bitmap filteredBitmap;

    public PhotoEditorView(Context context) {
        super(context);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // The children fill the view, which is sized to the photo, so the photo is stretched to
        // fit as it is when the brush strokes are drawn onto it.
        sourceImageView = new ImageView(getContext());
        sourceImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        glSurfaceView = new ImageGLSurfaceView(getContext());
        brushDrawingView = new BrushDrawingView(getContext());
        // Added bottom to top: each later child draws over the earlier ones, and the stickers draw
        // over all three.
        addView(sourceImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(glSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(brushDrawingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Without an exact height (wrap_content), the height follows the photo's aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentBitmap != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Width times the photo's height over its width. For example, 1080 wide with a
            // 4000×3000 photo gives 1080 * 3000 / 4000 = 810. Multiplying first keeps the integer
            // division from losing the fraction.
            int height = MeasureSpec.getSize(widthMeasureSpec) * currentBitmap.getHeight() / currentBitmap.getWidth();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // Under an AT_MOST limit only the height is cut, so FIT_XY then stretches the
                // photo out of its ratio.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // Passed on as EXACTLY so the children are measured to this height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Replaces the photo in both image views.
     */
    public void setImageSource(Bitmap bitmap) {
        sourceImageView.setImageBitmap(bitmap);
        glSurfaceView.setImageBitmap(bitmap);
        currentBitmap = bitmap;
        // The old filter result belongs to the old photo. Until it is set again,
        // setFilterIntensity only changes the GL filter's strength.
        filteredBitmap = null;
        // The new photo's ratio can change the height, so onMeasure must run again.
        requestLayout();
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * The strength of the filter panel's choice: the GL view shows the photo moved this fraction of
     * the way to the filtered one.
     */
    public void setFilterIntensity(float intensity) {
        glSurfaceView.setFilterIntensity(intensity);
        if (filteredBitmap != null) {
            // currentBitmap stays the unblended base, so repeated calls replace the blend rather
            // than compound it.
            glSurfaceView.setImageBitmap(BitmapLoader.blend(currentBitmap, filteredBitmap, intensity));
        }
    }

    public ImageGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }
}
