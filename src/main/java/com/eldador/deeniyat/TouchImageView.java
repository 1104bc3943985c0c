package com.eldador.deeniyat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a two-finger pinch zooms, from the whole page up to MAX_ZOOM times, around
 * the point where the pinch began. A single-finger tap still reaches its OnClickListener.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (getScaleX() == 1f) {
                    setPivotX(detector.getFocusX());
                    setPivotY(detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = Math.max(1f, Math.min(getScaleX() * detector.getScaleFactor(), MAX_ZOOM));
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector reads the fingers where they are on screen, not on the zoomed page.
        MotionEvent onScreen = MotionEvent.obtain(event);
        onScreen.transform(getMatrix());
        scaleDetector.onTouchEvent(onScreen);
        if (event.getPointerCount() > 1) {
            // A pinch is neither a swipe of the pager nor a tap on the page.
            getParent().requestDisallowInterceptTouchEvent(true);
            onScreen.setAction(MotionEvent.ACTION_CANCEL);
            event = onScreen;
        }
        boolean handled = super.onTouchEvent(event);
        onScreen.recycle();
        return handled;
    }
}
