// Stand-in for PhotoView 1.x: an ImageView zoomed through its image matrix, reporting taps on the image.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private final Matrix base = new Matrix(), zoom = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private float maxScale = 3f;
    private PhotoViewAttacher.OnPhotoTapListener tapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF r = displayRect();
                if (tapListener != null && r.contains(e.getX(), e.getY())) {
                    tapListener.onPhotoTap(PhotoView.this, (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles between scale 1 and maxScale, whereas PhotoView 1.x steps
                // through its minimum, medium and maximum scales.
                zoomTo(scale() < maxScale ? maxScale : 1f, e.getX(), e.getY());
                return true;
            }

            // A drag moves the image but a fling stops dead here, unlike PhotoView 1.x, which
            // carries on with an animated fling.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomTo(scale() * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        tapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While zoomed the parent is never given the gesture, even at an image edge, where
        // PhotoView 1.x lets the parent take over a drag.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale() > 1f);
        }
        scaler.onTouchEvent(e);
        if (!scaler.isInProgress()) gestures.onTouchEvent(e);
        return true;
    }

    /** Fits the image into the view (centred, whole image shown) and resets the zoom. */
    private void fit() {
        if (base == null) return; // called by the super constructor
        RectF src = imageRect(), dst = new RectF(0, 0, viewW(), viewH());
        base.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        zoom.reset();
        apply();
    }

    private void zoomTo(float s, float fx, float fy) {
        s = Math.max(1f, Math.min(maxScale, s));
        zoom.postScale(s / scale(), s / scale(), fx, fy);
        apply();
    }

    private float scale() {
        float[] v = new float[9];
        zoom.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Keeps the zoomed image covering the view (or centred where it is smaller) and shows it. */
    private void apply() {
        Matrix m = new Matrix(base);
        m.postConcat(zoom);
        RectF r = imageRect();
        m.mapRect(r);
        float w = viewW(), h = viewH();
        float dx = r.width() <= w ? (w - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
        float dy = r.height() <= h ? (h - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
        zoom.postTranslate(dx, dy);
        m.postTranslate(dx, dy);
        setImageMatrix(m);
    }

    private RectF displayRect() {
        RectF r = imageRect();
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        boolean sized = d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
        return sized ? new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()) : new RectF(0, 0, viewW(), viewH());
    }

    private float viewW() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float viewH() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
