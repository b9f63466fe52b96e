/*
 * Runs processAsync on a new thread and passes its result to resultAsync on that same thread,
 * unless cancelled meanwhile.
 */
package com.lantaro.lifeofsnufkin.matomereader.util;

public abstract class CancelableThread<T> {

    private volatile boolean mIsCancel;

    protected abstract T processAsync();

    protected abstract void resultAsync(T result);

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = processAsync();
                // Cancel does not interrupt processAsync; it only suppresses delivery if set
                // before this check.
                if (!mIsCancel) {
                    resultAsync(result);
                }
            }
        }).start();
    }

    public void cancel() {
        mIsCancel = true;
    }

    public boolean isCanceled() {
        return mIsCancel;
    }

}
