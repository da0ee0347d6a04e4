// Stand-in for uk.co.senab.photoview.PhotoViewAttacher (Chris Banes' PhotoView 1.x): makes an
// ImageView zoomable: pinch to zoom, drag to pan, double-tap to step the zoom (1x, 1.75x, 3x, back),
// single tap reported to the OnViewTapListener. The image is fitted to the view (fit-center) again
// whenever the view or the drawable changes size, or on update().
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomable = true;
    private OnViewTapListener viewTapListener;
    private int lastViewWidth, lastViewHeight, lastDrawableWidth, lastDrawableHeight;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!scaleDetector.isInProgress()) {
                    // The stub has no fling: the image stops when the finger lifts, while
                    // PhotoView keeps it moving after a fast swipe.
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE - 0.01f ? MID_SCALE : scale < MAX_SCALE - 0.01f ? MAX_SCALE : 1f;
                // The stub jumps to the next zoom step at once, whereas PhotoView animates the
                // change.
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }
        });
        update();
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    /** Fits the current drawable to the view again and resets the zoom. */
    public void update() {
        if (zoomable) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            fitBase();
        } else {
            suppMatrix.reset();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /** The zoom relative to the fitted image (1 = fitted). */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void onGlobalLayout() {
        Drawable d = imageView.getDrawable();
        int dw = d == null ? 0 : d.getIntrinsicWidth();
        int dh = d == null ? 0 : d.getIntrinsicHeight();
        if (zoomable && (imageView.getWidth() != lastViewWidth || imageView.getHeight() != lastViewHeight
                || dw != lastDrawableWidth || dh != lastDrawableHeight)) {
            fitBase();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Unlike PhotoView's attacher, this stub never asks the parent to stop intercepting
        // touches on a new gesture, so a scrolling parent can take over a drag on a zoomed image.
        if (!zoomable || imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void fitBase() {
        Drawable d = imageView.getDrawable();
        lastViewWidth = imageView.getWidth();
        lastViewHeight = imageView.getHeight();
        lastDrawableWidth = d == null ? 0 : d.getIntrinsicWidth();
        lastDrawableHeight = d == null ? 0 : d.getIntrinsicHeight();
        baseMatrix.reset();
        suppMatrix.reset();
        if (d != null && lastDrawableWidth > 0 && lastDrawableHeight > 0 && lastViewWidth > 0 && lastViewHeight > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, lastDrawableWidth, lastDrawableHeight),
                    new RectF(0, 0, lastViewWidth, lastViewHeight), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The zoom is clamped to 1x–3x at once, while PhotoView lets a pinch go below the minimum
        // and animates back when the finger lifts.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        apply();
    }

    /** Keeps the image over the view (no gaps while zoomed, centred when smaller) and shows it. */
    private void apply() {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            suppMatrix.postTranslate(correction(rect.left, rect.right, imageView.getWidth()),
                    correction(rect.top, rect.bottom, imageView.getHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        if (zoomable) {
            imageView.setImageMatrix(drawMatrix);
        }
    }

    private static float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
