package com.zalvatra.veromca.photocollage.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import c.j.a.a.editor.BrushViewListener;
import c.j.a.a.editor.MagicBrush;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Transparent layer over the photo that the finger draws on while brushDrawMode is on. Paint, neon
 * and blur strokes follow the finger as paths, the magic brush lays its bitmaps along the stroke,
 * and the eraser (brush type 4, set up by BrushController.enableEraser) clears the layer.
 * Everything is drawn into drawBitmap through drawCanvas. Each finger stroke is one Stroke in
 * drawnPaths; undo and redo move strokes between drawnPaths and redoPaths. drawingItems lists
 * what the strokes drew, in drawing order, for painting the result onto the photo.
 */
public class BrushDrawingView extends View {

    public static final int DRAW_MODE_PAINT = 0;
    public static final int DRAW_MODE_NEON = 1;
    public static final int DRAW_MODE_BLUR = 2;
    public static final int DRAW_MODE_MAGIC = 3;
    public static final int DRAW_MODE_ERASER = 4;

    /**
     * The sizes the brush panel's bars start at (progress 20: brush 20 + 10, eraser 20); the bars
     * reset to that progress, which calls back only when it changes.
     */
    public float brushSize = 30;
    public float eraserSize = 20;
    public int brushColor = Color.BLACK;
    /**
     * One of the DRAW_MODE_ values; 4 means the eraser.
     */
    public int brushType = DRAW_MODE_PAINT;
    /**
     * Touches draw only while this is on; otherwise they pass to the views below.
     */
    public boolean brushDrawMode;

    /**
     * The paint the next stroke starts from: set by setDrawMode, setBrushSize and setBrushColor,
     * and by BrushController.enableEraser for the eraser.
     */
    public Paint drawPaint = new Paint();
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Bitmap drawBitmap;
    public Canvas drawCanvas;
    /**
     * Reused for every bitmap item drawn.
     */
    public RectF destRect = new RectF();

    public Stack<Stroke> drawnPaths = new Stack<>();
    public Stack<Stroke> redoPaths = new Stack<>();
    public List<DrawingItem> drawingItems = new ArrayList<>();
    /**
     * Centers of the magic brush bitmaps laid by the stroke in progress.
     */
    public List<PointF> brushPoints = new ArrayList<>();

    public MagicBrush currentMagicBrush;

    public Stroke currentStroke;
    public float lastX, lastY;

    public BrushDrawingView(Context context) {
        this(context, null);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushDrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The blur mask filter and the CLEAR eraser need software drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        setDrawMode(DRAW_MODE_PAINT);
    }

    public void setBrushViewChangeListener(BrushViewListener brushViewListener) {
        // BrushViewListener declares no methods: there is nothing to report to it.
    }

    public void setBrushDrawingMode(boolean brushDrawMode) {
        this.brushDrawMode = brushDrawMode;
    }

    /**
     * Paint, neon, blur or magic brush; also leaves the eraser.
     */
    public void setDrawMode(int drawMode) {
        brushType = drawMode;
        // Drops the eraser's transfer mode set by BrushController.enableEraser.
        drawPaint.setXfermode(null);
        drawPaint.setColor(brushColor);
        drawPaint.setStrokeWidth(brushSize);
        if (drawMode == DRAW_MODE_NEON || drawMode == DRAW_MODE_BLUR) {
            // The blur radius is half the brush size; a 30 brush blurs by 15.
            drawPaint.setMaskFilter(new BlurMaskFilter(brushSize / 2, BlurMaskFilter.Blur.NORMAL));
        } else {
            drawPaint.setMaskFilter(null);
        }
    }

    public void setBrushSize(float size) {
        brushSize = size;
        // The eraser keeps its own width. The brush size is stored and applies when a brush mode
        // is chosen again.
        if (brushType != DRAW_MODE_ERASER) {
            setDrawMode(brushType);
        }
    }

    public void setBrushEraserSize(float size) {
        eraserSize = size;
        if (brushType == DRAW_MODE_ERASER) {
            drawPaint.setStrokeWidth(size);
        }
    }

    public void setBrushColor(int color) {
        brushColor = color;
        if (brushType != DRAW_MODE_ERASER) {
            drawPaint.setColor(color);
        }
    }

    public void setCurrentMagicBrush(MagicBrush magicBrush) {
        currentMagicBrush = magicBrush;
    }

    /**
     * Takes back the last stroke. Returns whether more strokes are left to undo.
     */
    public boolean undo() {
        if (!drawnPaths.empty()) {
            redoPaths.push(drawnPaths.pop());
            redrawLayer();
        }
        return !drawnPaths.empty();
    }

    /**
     * Puts back the last undone stroke. Returns whether more strokes are left to redo.
     */
    public boolean redo() {
        if (!redoPaths.empty()) {
            drawnPaths.push(redoPaths.pop());
            redrawLayer();
        }
        return !redoPaths.empty();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new, empty layer is made at each size change and rebuilt from the strokes in view
            // coordinates. The old pixels are not scaled.
            drawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawBitmap);
            redrawLayer();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBitmap != null) {
            canvas.drawBitmap(drawBitmap, 0, 0, bitmapPaint);
        }
        // A paint stroke goes onto the layer when the finger lifts; until then it is shown here.
        if (currentStroke != null && brushType != DRAW_MODE_MAGIC && brushType != DRAW_MODE_ERASER) {
            for (DrawingItem item : currentStroke.items) {
                drawItem(canvas, item);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!brushDrawMode) {
            // Returning false lets the touch reach the views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchUp();
                break;
        }
        invalidate();
        return true;
    }

    public void touchStart(float x, float y) {
        // A new stroke ends what could be redone.
        redoPaths.clear();
        // The points belong to the stroke in progress only.
        brushPoints.clear();
        Path path = new Path();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        // The stroke copies drawPaint, so the eraser's mask filter can be cleared on that copy
        // without changing drawPaint.
        currentStroke = new Stroke(path, drawPaint);
        if (brushType == DRAW_MODE_ERASER) {
            currentStroke.eraser = true;
            // The eraser clears fully, without the blur of the mode used before it.
            currentStroke.paint.setMaskFilter(null);
        } else if (brushType == DRAW_MODE_MAGIC) {
            loadMagicBitmaps();
            addMagicBitmap(x, y);
        } else {
            // The item shares the stroke's Path object, so the quadTo calls in touchMove extend it
            // too.
            currentStroke.items.add(new DrawingItem(new PathItem(path, currentStroke.paint)));
            if (brushType == DRAW_MODE_NEON) {
                // Neon: a thin white core over the blurred colour.
                Paint corePaint = new Paint(currentStroke.paint);
                corePaint.setMaskFilter(null);
                corePaint.setColor(Color.WHITE);
                // The core is a third of the brush width; a 30 brush gets a 10 px core.
                corePaint.setStrokeWidth(brushSize / 3);
                currentStroke.items.add(new DrawingItem(new PathItem(path, corePaint)));
            }
        }
    }

    public void touchMove(float x, float y) {
        // A move with no down before it is ignored.
        if (currentStroke == null) {
            return;
        }
        Path path = currentStroke.path;
        // Smoothed like MosaicView: the previous touch is the control point, the midpoint the end.
        path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
        lastX = x;
        lastY = y;
        if (brushType == DRAW_MODE_ERASER) {
            // The whole path so far is cleared again on each move. Clearing pixels that are
            // already clear changes nothing.
            drawCanvas.drawPath(path, currentStroke.paint);
        } else if (brushType == DRAW_MODE_MAGIC) {
            // Bitmaps are laid one spacing apart along the line from the last one to the finger.
            float spacing = magicBitmapSize();
            // The list is never empty here, because touchStart laid a bitmap at the down point.
            PointF last = brushPoints.get(brushPoints.size() - 1);
            float distance = (float) Math.hypot(x - last.x, y - last.y);
            // Example: with spacing 90, last point (0, 0) and finger at (200, 0), bitmaps go at 90
            // and 180. The remaining 20 carries over to the next move.
            while (distance >= spacing) {
                float nextX = last.x + (x - last.x) * spacing / distance;
                float nextY = last.y + (y - last.y) * spacing / distance;
                addMagicBitmap(nextX, nextY);
                last = brushPoints.get(brushPoints.size() - 1);
                distance = (float) Math.hypot(x - last.x, y - last.y);
            }
        }
    }

    public void touchUp() {
        if (currentStroke == null) {
            return;
        }
        // quadTo ends at the midpoint, so this line reaches the last touch. A tap with no move
        // leaves a zero-length line at the down point.
        currentStroke.path.lineTo(lastX, lastY);
        if (brushType == DRAW_MODE_ERASER) {
            drawCanvas.drawPath(currentStroke.path, currentStroke.paint);
        } else if (brushType != DRAW_MODE_MAGIC) {
            for (DrawingItem item : currentStroke.items) {
                drawItem(drawCanvas, item);
            }
        }
        drawnPaths.push(currentStroke);
        currentStroke = null;
        // Runs after the push so the new stroke is listed.
        updateDrawingItems();
    }

    /**
     * Decodes the current magic brush's layer drawables once; BrushController.clearAll drops them
     * again for brushes marked hasChanges.
     */
    public void loadMagicBitmaps() {
        // Decodes only when no bitmaps are held. hasChanges marks the brush for
        // BrushController.clearAll.
        if (currentMagicBrush.bitmaps == null || currentMagicBrush.bitmaps.isEmpty()) {
            currentMagicBrush.bitmaps = new ArrayList<>();
            for (int resId : currentMagicBrush.layerIds) {
                currentMagicBrush.bitmaps.add(BitmapFactory.decodeResource(getResources(), resId));
            }
            currentMagicBrush.hasChanges = true;
        }
    }

    /**
     * Size of the longer side of a magic brush bitmap, which is also the spacing between them.
     */
    public float magicBitmapSize() {
        return brushSize * 3;
    }

    /**
     * Lays the brush's next layer bitmap, in turn, centred on (x, y) and draws it onto the layer.
     */
    public void addMagicBitmap(float x, float y) {
        List<Bitmap> bitmaps = currentMagicBrush.bitmaps;
        // Layers are used in turn; with 3 bitmaps the order is 0, 1, 2, 0, and so on.
        Bitmap bitmap = bitmaps.get(brushPoints.size() % bitmaps.size());
        // The longer side is fitted to magicBitmapSize. At brush 30 that is 90, so a 180 x 120
        // bitmap scales by 0.5 to 90 x 60.
        float scale = magicBitmapSize() / Math.max(bitmap.getWidth(), bitmap.getHeight());
        float halfWidth = bitmap.getWidth() * scale / 2;
        float halfHeight = bitmap.getHeight() * scale / 2;
        DrawingItem item = new DrawingItem(new BitmapItem(bitmap, x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight));
        currentStroke.items.add(item);
        brushPoints.add(new PointF(x, y));
        drawItem(drawCanvas, item);
    }

    public void drawItem(Canvas canvas, DrawingItem item) {
        if (item.bitmapItem != null) {
            destRect.set(item.bitmapItem.left, item.bitmapItem.top, item.bitmapItem.right, item.bitmapItem.bottom);
            canvas.drawBitmap(item.bitmapItem.bitmap, null, destRect, bitmapPaint);
        } else if (item.pathItem != null) {
            canvas.drawPath(item.pathItem.path, item.pathItem.paint);
        }
    }

    /**
     * Wipes the layer and draws the strokes of drawnPaths again, after undo, redo or a resize.
     */
    public void redrawLayer() {
        if (drawCanvas != null) {
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (Stroke stroke : drawnPaths) {
                // Strokes replay in order, so an eraser stroke clears only what was drawn before
                // it.
                if (stroke.eraser) {
                    drawCanvas.drawPath(stroke.path, stroke.paint);
                } else {
                    for (DrawingItem item : stroke.items) {
                        drawItem(drawCanvas, item);
                    }
                }
            }
        }
        updateDrawingItems();
        invalidate();
    }

    /**
     * Lists the items of drawnPaths in drawing order. Erased pixels cannot be kept as items, so
     * once the eraser has been used the whole layer stands as one bitmap item.
     */
    public void updateDrawingItems() {
        drawingItems.clear();
        for (Stroke stroke : drawnPaths) {
            if (stroke.eraser) {
                // The item holds drawBitmap itself, which already contains the strokes after the
                // eraser as well. Nothing more is added after it.
                drawingItems.clear();
                drawingItems.add(new DrawingItem(new BitmapItem(drawBitmap, 0, 0, drawBitmap.getWidth(), drawBitmap.getHeight())));
                return;
            }
            drawingItems.addAll(stroke.items);
        }
    }

    /**
     * One finger stroke: its path, a copy of the paint it was drawn with (so later size or colour
     * changes leave it as it was), and the items it drew. An eraser stroke has no items: its path
     * is drawn onto the layer with its CLEAR paint.
     */
    public static class Stroke {
        public Path path;
        public Paint paint;
        public List<DrawingItem> items = new ArrayList<>();
        public boolean eraser;

        public Stroke(Path path, Paint paint) {
            this.path = path;
            // Copied, unlike PathItem, which keeps the paint it is given.
            this.paint = new Paint(paint);
        }
    }

    /**
     * One drawn thing: either a bitmap or a path.
     */
    public static class DrawingItem {
        public BitmapItem bitmapItem;
        public PathItem pathItem;

        public DrawingItem(BitmapItem bitmapItem) {
            this.bitmapItem = bitmapItem;
        }

        public DrawingItem(PathItem pathItem) {
            this.pathItem = pathItem;
        }
    }

    /**
     * A bitmap stretched into the rectangle left, top, right, bottom of the view.
     */
    public static class BitmapItem {
        public Bitmap bitmap;
        public float left, top, right, bottom;

        public BitmapItem(Bitmap bitmap, float left, float top, float right, float bottom) {
            this.bitmap = bitmap;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public static class PathItem {
        public Path path;
        public Paint paint;

        public PathItem(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    /**
     * Element type of MagicBrush.strokes; declares no methods.
     */
    public interface BrushStrokeListener {
    }
}
