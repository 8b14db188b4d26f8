package com.zalvatra.veromca.photocollage.features.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import app.puzzle.piece.PuzzlePiece;

import c.j.a.a.sticker.Sticker;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage: each piece's photo fills its area of the puzzle layout, cropped to the area's
 * shape (center crop), with the padding between areas and the corner radius set from the layout
 * panel, and the view sized to the chosen aspect ratio. The view's background shows through the
 * padding. It is also the collage's sticker view: stickers are drawn over the pieces, and a touch
 * that does not start on a sticker may select a piece.
 */
public class PuzzleView extends StickerView {

    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    public interface OnPieceUnselectedListener {
        void onPieceUnselected();
    }

    /**
     * Draws the lines between the areas; turned off while a panel previews the collage.
     */
    public boolean drawLines = true;

    public PuzzleLayout puzzleLayout;
    public final List<PuzzlePiece> puzzlePieces = new ArrayList<>();
    public PuzzlePiece handlingPiece;
    // Padding and corner radius in dp, as the layout panel's bars give them.
    public float piecePadding;
    public float pieceRadius;
    // Width divided by height; 0 or less fills the space the view is given.
    public float aspectRatio;
    // 0 colour, 1 drawable, 2 blurred photo.
    public int backgroundResourceMode;
    public boolean touchEnable = true;

    public OnPieceSelectedListener onPieceSelectedListener;
    public OnPieceUnselectedListener onPieceUnselectedListener;

    public final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF pieceRect = new RectF();
    public final RectF drawRect = new RectF();
    public final Path clipPath = new Path();
    // Whether the current gesture started on a sticker or one of its icons.
    public boolean stickerGesture;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout draws nothing of its own unless told to.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        // Lines are 1 dp wide.
        linePaint.setStrokeWidth(density);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.selection_border));
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(3 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // In a 1080 x 1920 space, ratio 1 gives 1080 x 1080, and ratio 16/9 gives 1080 x 608 (1080
        // / 1.778, rounded).
        if (aspectRatio > 0 && width > 0 && height > 0) {
            // The largest rectangle of the ratio that fits the space.
            if ((float) width / height > aspectRatio) {
                width = Math.round(height * aspectRatio);
            } else {
                height = Math.round(width / aspectRatio);
            }
            // Exact specs so the parent-given space is replaced by the fitted size.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pieces, then lines, then the selection outline, so each of them is drawn over the one
        // before.
        drawPieces(canvas);
        if (drawLines) {
            drawLines(canvas);
        }
        if (handlingPiece != null) {
            getPieceRect(handlingPiece, pieceRect);
            // Same radius as the piece's clip, so the outline follows its rounded corners.
            float radius = pieceRadius * getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(pieceRect, radius, radius, selectedPaint);
        }
    }

    public void drawPieces(Canvas canvas) {
        float radius = pieceRadius * getResources().getDisplayMetrics().density;
        for (PuzzlePiece piece : puzzlePieces) {
            getPieceRect(piece, pieceRect);
            // When the padding leaves an area no room, or the view has no size yet, that piece is
            // skipped.
            if (pieceRect.width() <= 0 || pieceRect.height() <= 0) continue;
            // Needs a BitmapDrawable; addPiece and replace only ever store one.
            Bitmap bitmap = ((BitmapDrawable) piece.drawable).getBitmap();
            // Center crop: scaled to cover the area, the overflow cut off by the clip.
            float scale = Math.max(pieceRect.width() / bitmap.getWidth(), pieceRect.height() / bitmap.getHeight());
            float halfWidth = bitmap.getWidth() * scale / 2f;
            float halfHeight = bitmap.getHeight() * scale / 2f;
            drawRect.set(pieceRect.centerX() - halfWidth, pieceRect.centerY() - halfHeight,
                    pieceRect.centerX() + halfWidth, pieceRect.centerY() + halfHeight);
            // Save and restore so one piece's clip does not narrow the next one.
            canvas.save();
            clipPath.reset();
            clipPath.addRoundRect(pieceRect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
            // A null source rect draws the whole bitmap into drawRect.
            canvas.drawBitmap(bitmap, null, drawRect, piecePaint);
            canvas.restore();
        }
    }

    /**
     * The inner edges of the layout's areas; edges on the outline of the collage are not drawn.
     */
    public void drawLines(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        for (RectF area : puzzleLayout.areas) {
            // Every inner edge is the left or top of some area. A left or top at 0 is the outline.
            // Lines sit at the raw layout positions, without padding.
            if (area.left > 0) canvas.drawLine(area.left * width, area.top * height, area.left * width, area.bottom * height, linePaint);
            if (area.top > 0) canvas.drawLine(area.left * width, area.top * height, area.right * width, area.top * height, linePaint);
        }
    }

    /**
     * Where the piece is drawn: its area scaled to the view, with half the padding taken off every
     * side of the collage and of the area, so all gaps are one padding wide.
     */
    public void getPieceRect(PuzzlePiece piece, RectF out) {
        // Padding 8 dp at density 2 gives half = 8 px. In a 1000 px view, width is 984, area 0 to
        // 0.5 spans 16 to 492, and area 0.5 to 1 spans 508 to 984: 16 px (8 dp) at every gap and
        // edge.
        float half = piecePadding * getResources().getDisplayMetrics().density / 2f;
        float width = getWidth() - 2 * half;
        float height = getHeight() - 2 * half;
        RectF area = piece.area;
        out.set(half + area.left * width + half, half + area.top * height + half,
                half + area.right * width - half, half + area.bottom * height - half);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Same hit test the sticker view makes; the sticker gets the gesture if it is hit.
            downX = event.getX();
            downY = event.getY();
            stickerGesture = findCurrentIconTouched() != null || findHandlingSticker() != null;
        }
        // The sticker view sees every event, and its result is the one returned.
        boolean handled = super.onTouchEvent(event);
        // A piece is picked only when a tap lifts within touchSlop of its down point on both axes,
        // so drags select nothing.
        if (!stickerGesture && touchEnable && event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
            selectPieceAt(event.getX(), event.getY());
        }
        return handled;
    }

    /**
     * A tap on a piece selects it; a tap on the selected piece or beside every piece unselects.
     */
    public void selectPieceAt(float x, float y) {
        PuzzlePiece touched = null;
        for (PuzzlePiece piece : puzzlePieces) {
            getPieceRect(piece, pieceRect);
            // The first piece in list order wins.
            if (pieceRect.contains(x, y)) {
                touched = piece;
                break;
            }
        }
        // A tap on the selected piece has touched == handlingPiece and falls through to unselect.
        // A tap on nothing with no selection changes nothing.
        if (touched != null && touched != handlingPiece) {
            handlingPiece = touched;
            // Both listeners are called without a null check, so they must be set before the first
            // tap.
            onPieceSelectedListener.onPieceSelected(touched, puzzlePieces.indexOf(touched));
        } else if (handlingPiece != null) {
            handlingPiece = null;
            onPieceUnselectedListener.onPieceUnselected();
        }
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.onPieceSelectedListener = listener;
    }

    public void setOnPieceUnselectedListener(OnPieceUnselectedListener listener) {
        this.onPieceUnselectedListener = listener;
    }

    /**
     * Puts the layout in place; the pieces already added keep their order and take its areas.
     */
    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        this.puzzleLayout = puzzleLayout;
        // Only as many pieces as both counts allow take a new area. Free areas stay empty until
        // addPiece fills them by index.
        for (int i = 0; i < puzzlePieces.size() && i < puzzleLayout.getAreaCount(); i++) {
            puzzlePieces.get(i).area = puzzleLayout.getArea(i);
        }
        invalidate();
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    /**
     * How many pieces the layout holds, one per area.
     */
    public int getPieceCount() {
        // Counts areas, not pieces, so it is the capacity even before every photo is added.
        return puzzleLayout.getAreaCount();
    }

    public List<PuzzlePiece> getPuzzlePieces() {
        return puzzlePieces;
    }

    public PuzzlePiece getHandlingPiece() {
        return handlingPiece;
    }

    /**
     * Puts the bitmap into the next free area; once every area has a piece it is dropped.
     */
    public void addPiece(Bitmap bitmap) {
        if (puzzlePieces.size() >= puzzleLayout.getAreaCount()) return;
        // The new piece's area index is the number of pieces so far, so pieces fill areas in
        // layout order.
        puzzlePieces.add(new PuzzlePiece(new BitmapDrawable(getResources(), bitmap), puzzleLayout.getArea(puzzlePieces.size())));
        invalidate();
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            addPiece(bitmap);
        }
    }

    /**
     * Shows the bitmap in the selected piece instead of its photo. The path names where the
     * bitmap comes from; an edited bitmap has none ("") and the piece keeps no path.
     */
    public void replace(Bitmap bitmap, String path) {
        if (handlingPiece == null) return;
        handlingPiece.drawable = new BitmapDrawable(getResources(), bitmap);
        invalidate();
    }

    public void setPiecePadding(float piecePadding) {
        // Stored in dp and turned into pixels at draw time.
        this.piecePadding = piecePadding;
        invalidate();
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPieceRadius(float pieceRadius) {
        this.pieceRadius = pieceRadius;
        invalidate();
    }

    public float getPieceRadius() {
        return pieceRadius;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // onMeasure depends on the ratio, so a new layout pass is needed; invalidate alone would
        // keep the old size.
        requestLayout();
        invalidate();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setBackgroundResourceMode(int backgroundResourceMode) {
        this.backgroundResourceMode = backgroundResourceMode;
    }

    public int getBackgroundResourceMode() {
        return backgroundResourceMode;
    }

    /**
     * Colour adjustment drawn over every piece's photo; null draws them as they are.
     */
    public void setPieceColorFilter(ColorFilter colorFilter) {
        piecePaint.setColorFilter(colorFilter);
        invalidate();
    }

    /**
     * The collage as it is saved: background, pieces and stickers, without the lines, the
     * selection and the sticker handles.
     */
    public Bitmap createBitmap() {
        // Same pixel size as the view. Before layout the width or height is 0, and
        // Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = getBackground();
        if (background != null) {
            // Bounds are set to cover the whole new bitmap.
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        drawPieces(canvas);
        // Stickers are drawn on their own, without the view's handles.
        for (Sticker sticker : getStickers()) {
            sticker.draw(canvas);
        }
        return bitmap;
    }
}
