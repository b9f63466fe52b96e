package com.lantaro.lifeofsnufkin.matomereader.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Custom TextView to replicate marquee effect. Marquee effect would only
 * display arround half way of the text, so this is implemented as a work around
 *
 * To enable marquee effect, call {@link MarqueeTextView#startMarquee()}. This
 * will enable the marquee effect after 800 milliseconds
 *
 * To disable marquee effect, call {@link MarqueeTextView#stopMarquee()}
 */
public class MarqueeTextView extends AppCompatTextView {
    private boolean mIsMarqueeStarted;
    private MyHandler mHandler = new MyHandler();

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMarqueeRepeatLimit(-1); // Repeat marquee indefinitely
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSingleLine(true);
    }

    /**
     * Override this to create the marquee effect
     */
    @Override
    public boolean isSelected() {
        // TextView only runs a marquee while selected or focused. Reporting selected while started
        // makes it scroll without either.
        return super.isSelected() || mIsMarqueeStarted;
    }

    /**
     * Call this from the calling component to enable marquee effect from
     * this textview
     */
    public void startMarquee(){
        // Repeated calls do not queue extra messages.
        if(mIsMarqueeStarted) return;
        mIsMarqueeStarted = true;
        if(mHandler != null){
            // Ellipsize switches to MARQUEE 800 ms later, on message 0.
            mHandler.sendEmptyMessageDelayed(0, 800);
        }
    }

    /**
     * Call this from the calling component to disable the marquee effect
     * from this textview
     */
    public void stopMarquee(){
        if(!mIsMarqueeStarted) return;

        if(mHandler != null){
            // Drops a pending start so a stop within the 800 ms does not turn the marquee on
            // afterwards.
            mHandler.removeMessages(0);
        }
        mIsMarqueeStarted = false;
        // A null ellipsize ends the marquee and shows the text unshortened.
        setMarquee(null);
    }

    private void setMarquee(TextUtils.TruncateAt t){
        // Exceptions from setEllipsize are printed and swallowed.
        try {
            setEllipsize(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler binds to the looper of the thread that creates the view and holds a reference to
     * it.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 0){
                setMarquee(TextUtils.TruncateAt.MARQUEE);
            }
        }
    }
}
