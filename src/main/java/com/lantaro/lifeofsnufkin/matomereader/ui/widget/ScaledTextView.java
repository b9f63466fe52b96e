/*
 * TextView whose pixel text size is its first measured size times one static scale shared by all
 * instances. init records the original size once and applies the scale. While attached, the view
 * is registered with ScaledTextViewManager so a scale change can reach it, and it is unregistered
 * on detach.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text size follows the global scale set via
 * {@link ScaledTextViewManager#changeScale(float)}
 */
public class ScaledTextView extends AppCompatTextView {
    /**
     * Shared by every instance and set only through changeScale.
     */
    private static float sScale = 1.0f;
    private float mDefaultTextSize;

    static void changeScale(float scale) {
        sScale = scale;
    }

    public ScaledTextView(Context context) {
        super(context);
        init();
    }

    public ScaledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        float size = mDefaultTextSize;
        // mDefaultTextSize stays zero until the first init, so the size from the layout attributes
        // is captured once. Later calls rescale from that base instead of compounding: 30 px at
        // scale 1.5 becomes 45 px, and a later scale of 1.0 returns it to 30 px.
        if (size <= 0) {
            size = getTextSize();
            mDefaultTextSize = size;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * sScale);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only attached views are rescaled, so a view picks up the current scale again here.
        init();
        ScaledTextViewManager.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ScaledTextViewManager.remove(this);
    }
}
