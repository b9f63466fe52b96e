package com.lantaro.lifeofsnufkin.matomereader.listener;

/**
 * Tells whether touch events are to be consumed.
 */
public interface OnTouchEventConsumeChangeListener {
    /**
     * Called when it changes whether touch events are consumed.
     * @param consume true to consume them
     */
    void onTouchEventConsumeChange(boolean consume);
}
