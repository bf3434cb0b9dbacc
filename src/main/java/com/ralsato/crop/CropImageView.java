/*
 * Draws a bitmap scaled to fit and centred in the view, dims everything outside a crop frame, and
 * lets touch move the frame with a one-finger drag or resize it with a pinch. The frame is kept in
 * bitmap pixels. bitmapToView maps it to the screen for drawing, and drag distances are divided by
 * the view scale to go the other way. After every move or resize, keepInside shifts the frame back
 * inside the bitmap; resizeFrame limits the pinch factor by the bitmap size and MIN_FRAME_PX.
 * Until setImage supplies a bitmap, drawing and touch do nothing.
 */
package com.ralsato.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/** Picture with a crop frame that a drag moves and a pinch resizes, always inside the picture. */
public class CropImageView extends View {

    /**
     * This is the shortest side, in bitmap pixels, that a pinch can shrink the frame to.
     */
    private static final float MIN_FRAME_PX = 32f;

    private Bitmap bitmap;
    /** Crop frame in bitmap pixels. */
    private final RectF frame = new RectF();
    /**
     * This is the fit-centre transform from bitmap pixels to view pixels. It stays the identity
     * until both a bitmap and a non-zero view size are known.
     */
    private final Matrix bitmapToView = new Matrix();
    /**
     * onDraw reuses this rect for the mapped frame instead of allocating a new one.
     */
    private final RectF frameOnView = new RectF();

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Semi-transparent black covers the area outside the frame.
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp, converted to pixels.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step passes the span ratio since the previous step, so the factors
                // compound over the gesture.
                resizeFrame(detector.getScaleFactor());
                return true;
            }
        });
    }

    /**
     * Shows the picture with the largest centred square frame, or with the whole picture framed
     * when square is false.
     */
    public void setImage(Bitmap bitmap, boolean square) {
        this.bitmap = bitmap;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (square) {
            float side = Math.min(width, height);
            // A 400x300 bitmap gives side 300 and the frame (50, 0, 350, 300).
            frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        } else {
            frame.set(0, 0, width, height);
        }
        // The matrix is recomputed because the new bitmap can differ in size. If the view has no
        // size yet, onSizeChanged recomputes it later.
        updateMatrix();
        invalidate();
    }

    /** The crop frame in the picture's pixels. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        // round snaps each edge to the nearest pixel, and intersect clips anything that rounding
        // pushed past the bitmap.
        frame.round(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Now that the view size is known, the fit-centre scale can be worked out.
        updateMatrix();
    }

    private void updateMatrix() {
        bitmapToView.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A 400x300 bitmap in an 800x800 view gives scale = min(2, 2.667) = 2. The picture becomes
        // 800x600, shifted down by (800 - 600) / 2 = 100.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        bitmapToView.setScale(scale, scale);
        bitmapToView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    private float viewScale() {
        float[] values = new float[9];
        bitmapToView.getValues(values);
        // This guards the division in onTouchEvent against a zero scale; the identity matrix gives
        // 1.
        return values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, bitmapToView, bitmapPaint);
        // These are the picture's bounds on screen, so the dimming covers the picture but not the
        // empty bars around it.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapToView.mapRect(image);
        bitmapToView.mapRect(frameOnView, frame);
        // Dims the picture around the frame.
        canvas.drawRect(image.left, image.top, image.right, frameOnView.top, dimPaint);
        // The top and bottom bands span the picture's full width. The left and right bands span
        // only the frame's height, so no area is dimmed twice.
        canvas.drawRect(image.left, frameOnView.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, frameOnView.top, frameOnView.left, frameOnView.bottom, dimPaint);
        canvas.drawRect(frameOnView.right, frameOnView.top, image.right, frameOnView.bottom, dimPaint);
        // The outline is drawn last, on top of the dimmed bands.
        canvas.drawRect(frameOnView, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without a bitmap, touches are left for other views.
            return false;
        }
        // Every event reaches the pinch detector first, so it tracks pointers even when the drag
        // below is skipped.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Consuming DOWN is what lets the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The frame moves only with a single finger and no pinch in progress. The last
                // point still updates, so the next drag step does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    float scale = viewScale();
                    // With view scale 2, a 10-pixel finger move shifts the frame by 5 bitmap
                    // pixels.
                    moveFrame((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            default:
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        // The offset can push the frame past an edge; keepInside pulls it back, so the frame
        // slides along that edge.
        frame.offset(dx, dy);
        keepInside();
        invalidate();
    }

    private void resizeFrame(float factor) {
        // This is the largest factor at which the frame still fits the bitmap. A 200x150 frame in
        // a 400x300 bitmap gives min(2, 2) = 2.
        float maxFactor = Math.min(bitmap.getWidth() / frame.width(), bitmap.getHeight() / frame.height());
        // This factor would bring the frame's shorter side down to MIN_FRAME_PX: a shorter side of
        // 64 gives 0.5.
        float minFactor = MIN_FRAME_PX / Math.min(frame.width(), frame.height());
        // The lower bound is minFactor, or 1 once the frame is at or below MIN_FRAME_PX, so it
        // cannot shrink further. With a 64-pixel side and a pinch factor of 0.3: max(0.3, 0.5) =
        // 0.5, giving 32.
        factor = Math.max(Math.min(factor, maxFactor), Math.min(minFactor, 1f));
        // The frame is resized around its centre; this can cross an edge, which keepInside then
        // fixes.
        float cx = frame.centerX();
        float cy = frame.centerY();
        float halfW = frame.width() * factor / 2;
        float halfH = frame.height() * factor / 2;
        frame.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        keepInside();
        invalidate();
    }

    private void keepInside() {
        float dx = 0;
        float dy = 0;
        // This only moves the frame and never changes its size; the left edge is checked before
        // the right. With bitmap width 400 and the frame's right edge at 420, dx is -20.
        if (frame.left < 0) {
            dx = -frame.left;
        } else if (frame.right > bitmap.getWidth()) {
            dx = bitmap.getWidth() - frame.right;
        }
        if (frame.top < 0) {
            dy = -frame.top;
        } else if (frame.bottom > bitmap.getHeight()) {
            dy = bitmap.getHeight() - frame.bottom;
        }
        frame.offset(dx, dy);
    }
}
