package com.lantaro.lifeofsnufkin.matomereader.listener;

/**
 * タッチイベントを消費するかどうかの変更を伝えるリスナ.
 */
public interface OnTouchEventConsumeChangeListener {
    /**
     * タッチイベントを消費するかどうかが変わったとき.
     * @param consume 消費する場合true
     */
    void OnTouchEventConsumeChange(boolean consume);
}
