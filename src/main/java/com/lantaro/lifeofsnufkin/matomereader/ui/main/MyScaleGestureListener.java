package com.lantaro.lifeofsnufkin.matomereader.ui.main;

import android.view.ScaleGestureDetector;

/**
 * Tells whether a pinch is in progress, from the start of a scale to its end.
 */
public class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    /**
     * True only between onScaleBegin and onScaleEnd; false before any pinch.
     */
    private boolean mIsScaling;

    public boolean isScaling() {

        return mIsScaling;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        mIsScaling = true;
        // Returning true makes the detector go on with this scale until onScaleEnd.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        mIsScaling = false;
    }
}
