/*
 * WebView that passes each touch event to a scale detector and a gesture detector before normal
 * dispatch. setOnGestureDetailListener creates both detectors, so it must be called before the
 * first touch arrives, since dispatchTouchEvent uses them directly. It also blocks mixed content,
 * so an HTTPS page loads no HTTP resources.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lantaro.lifeofsnufkin.matomereader.ui.main.MyGestureListener;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.MyScaleGestureListener;

/**
 * Allow webview to zoom using gesture
 */
public class MyWebView extends WebView {
    private MyScaleGestureListener mMyScaleGestureListener;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnGestureDetailListener(MyGestureListener.OnGestureDetailListener onGestureDetailListener) {
        Context context = getContext();
        mMyScaleGestureListener = new MyScaleGestureListener();
        scaleGestureDetector = new ScaleGestureDetector(context, mMyScaleGestureListener);
        gestureDetector = new GestureDetector(context, new MyGestureListener(context, onGestureDetailListener));

        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleGestureDetector.onTouchEvent(ev);
        // While a pinch is in progress the gesture detector is skipped, so scaling is not also
        // read as another gesture.
        if (mMyScaleGestureListener.isScaling()) {
            return super.dispatchTouchEvent(ev);
        } else {
            // If the gesture detector consumes the event, the WebView itself never receives it.
            return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);

        }
    }

    @Override
    public void destroy() {
        // The view is removed from its parent first. Stopping the load and clearing the client
        // before super.destroy() stop client callbacks from arriving during teardown.
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        stopLoading();
        setWebViewClient(null);
        super.destroy();
    }
}
