package com.lantaro.lifeofsnufkin.matomereader.listener;

import android.view.KeyEvent;

/**
 * Passes the key events of the activity and taps of the refresh button on to a screen.
 */
public interface OnKeyEventListener {
    /**
     * Called when a key is pressed.
     * @param keyCode the key code
     * @param event the key event
     * @return true when handled
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * Called when a key is released.
     * @param keyCode the key code
     * @param event the key event
     * @return true when handled
     */
    boolean onKeyUp(int keyCode, KeyEvent event);

    /**
     * Called when the refresh button is tapped.
     */
    void onClickRefreshButton();
}
