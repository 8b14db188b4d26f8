/*
 * Image view that lets the user paint effect strokes over its bitmap by touch. A gesture builds a
 * smoothed Path, and on release commitStroke stores it with the paint chosen for the current
 * effect item. onDraw draws the bitmap, every committed stroke, the in-progress path and an
 * optional size cursor. BLUR and MOSAIC items draw with a DST_OUT eraser that cuts soft-edged
 * transparent holes, SHADER items paint a tiled texture, and undo and redo move strokes between
 * the stacks. setMosaicItem must be called before the first draw or touch release, since both read
 * mosaicItem.
 */
package com.zalvatra.veromca.photocollage.features.mosaic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.collage.effects.EffectAdapter;
import utils.AppUtils;

import com.zalvatra.veromca.photocollage.photoeditor.BrushDrawingView;

import java.util.Stack;

public class MosaicView extends ImageView {

    /**
     * Mirrors strokes in commit order; undo pops from it, so the most recent visible stroke is
     * removed first.
     */
    public Stack<BrushDrawingView.Stroke> undoStack = new Stack<>();
    public Stack<BrushDrawingView.Stroke> strokes = new Stack<>();
    public Stack<BrushDrawingView.Stroke> redoStack = new Stack<>();
    public Path path;
    public Paint brushPaint, eraserPaint, cursorPaint;
    public int brushSize = 65;
    public float lastX, lastY, touchX, touchY;

    public boolean showCursor = false;

    public EffectAdapter.EffectItem mosaicItem;

    public MosaicView(Context context) {
        super(context);
        initPaints();
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();

    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public synchronized void extendPath(float x, float y) {
        // The previous touch point is the control point and the curve ends at the midpoint to the
        // new point. From last (0,0) and a move to (10,4), the path curves to (5,2), so the drawn
        // line trails the finger by half a segment.
        path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
        lastX = x;
        lastY = y;
    }

    public final void initPaints() {

        // The second call replaces the first, leaving a software layer; drawing into a layer
        // confines DST_OUT erasing to this view's own pixels.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Eraser
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.FILL);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(brushSize);
        // A blur radius of 15 softens the erased edge. The later setStyle(STROKE) overrides FILL,
        // so paths are stroked at brushSize width.
        eraserPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        eraserPaint.setStyle(Paint.Style.STROKE);

        // Brush
        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStyle(Paint.Style.FILL);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        brushPaint.setStyle(Paint.Style.STROKE);

        // Cursor
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setColor(ContextCompat.getColor(getContext(), 2131099706));
        cursorPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2));
        cursorPaint.setStyle(Paint.Style.STROKE);

        path = new Path();

    }

    public void commitStroke() {
        showCursor = false;
        Paint paint;
        if (mosaicItem.effectType == EffectAdapter.EffectType.BLUR || mosaicItem.effectType == EffectAdapter.EffectType.MOSAIC) {
            paint = eraserPaint;
        } else {
            paint = brushPaint;
        }
        BrushDrawingView.Stroke stroke = new BrushDrawingView.Stroke(path, paint);
        strokes.push(stroke);
        undoStack.push(stroke);
        // A fresh Path is needed because ACTION_DOWN resets path, which would otherwise empty the
        // stroke just stored.
        path = new Path();
        invalidate();
    }

    @SuppressLint("CanvasSize")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (BrushDrawingView.Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        // The in-progress path uses the same paint choice as commitStroke, so the live preview
        // matches the committed stroke.
        if (mosaicItem.effectType == EffectAdapter.EffectType.BLUR || mosaicItem.effectType == EffectAdapter.EffectType.MOSAIC) {
            canvas.drawPath(path, eraserPaint);
        } else {
            canvas.drawPath(path, brushPaint);

        }
        if (showCursor) {
            // Integer division: the default size of 65 gives a radius of 32, so the circle
            // outlines the stroke width.
            canvas.drawCircle(touchX, touchY, brushSize / 2, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getAction is not masked, so extra fingers' pointer down and up events match no case, and
        // getX/getY read the first pointer. Returning true keeps the gesture's later events coming
        // here.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        touchX = x;
        touchY = y;


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                showCursor = true;
                lastX = x;
                lastY = y;
                // Starting a new stroke discards redo history.
                redoStack.clear();
                path.reset();
                path.moveTo(x, y);
                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                extendPath(x, y);
                invalidate();

                break;
            case MotionEvent.ACTION_UP:

                commitStroke();

                break;
        }
        return true;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        eraserPaint.setStrokeWidth(brushSize);
        brushPaint.setStrokeWidth(brushSize);
        showCursor = true;
        // Shows the cursor at the view's center as a size preview until a stroke, undo, redo or
        // refresh hides it.
        touchX = getWidth() / 2;
        touchY = getHeight() / 2;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    public void setMosaicItem(EffectAdapter.EffectItem mosaicItem) {
        this.mosaicItem = mosaicItem;
        if (mosaicItem.effectType == EffectAdapter.EffectType.SHADER) {
            // Decodes secondaryResourceId and tiles it in both directions, so brush strokes paint
            // a repeating texture instead of a flat color.
            brushPaint.setShader(new BitmapShader(
                    BitmapFactory.decodeResource(getResources(), mosaicItem.secondaryResourceId),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /**
     * Takes back the last stroke, which redo can put back.
     */
    public void undo() {
        showCursor = false;
        if (!undoStack.isEmpty()) {
            BrushDrawingView.Stroke stroke = undoStack.pop();
            // remove finds the same object, the newest committed stroke, because undoStack and
            // strokes are pushed together.
            strokes.remove(stroke);
            redoStack.push(stroke);
        }
        invalidate();
    }

    /**
     * Puts back the last undone stroke.
     */
    public void redo() {
        showCursor = false;
        if (!redoStack.isEmpty()) {
            BrushDrawingView.Stroke stroke = redoStack.pop();
            strokes.push(stroke);
            undoStack.push(stroke);
        }
        invalidate();
    }

    /**
     * Hides the size preview cursor that setBrushSize shows, and redraws.
     */
    public void refresh() {
        showCursor = false;
        invalidate();
    }


}
