package com.lantaro.lifeofsnufkin.matomereader.ui.main;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lantaro.lifeofsnufkin.matomereader.R;

/**
 * Reports a mainly horizontal fling whose distance exceeds R.dimen.fling_min.
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Receives the direction of a horizontal fling.
     */
    public interface OnGestureDetailListener {

        /**
         * The finger moved from right to left.
         */
        void onFlingLeft();

        /**
         * The finger moved from left to right.
         */
        void onFlingRight();
    }

    private final OnGestureDetailListener mListener;
    private final float mFlingMin;

    public MyGestureListener(Context context, OnGestureDetailListener listener) {

        mListener = listener;
        // getDimension returns pixels for the current density, so the threshold is compared
        // directly with the pixel coordinates of MotionEvent.
        mFlingMin = context.getResources().getDimension(R.dimen.fling_min);
    }

    /**
     * A fling counts only when its horizontal distance is larger than the vertical one and than
     * fling_min. It always returns false, so the WebView still receives the events.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Example with fling_min at 100 px: dx = -200, dy = 50 reports left; dx = 120, dy = 130 is
        // ignored as mainly vertical.
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > mFlingMin) {
            if (dx < 0) {
                mListener.onFlingLeft();
            }
            else {
                mListener.onFlingRight();
            }
        }
        return false;
    }
}
