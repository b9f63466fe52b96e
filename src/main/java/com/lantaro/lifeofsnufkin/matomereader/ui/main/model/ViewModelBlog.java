/*
 * Loads the blog list on a background thread and publishes it through LiveData. Each loadPage call
 * starts a new thread and records it in the volatile mThread. A thread posts its result only if it
 * is still the one recorded there, so only the result of the latest call reaches observers of
 * getData.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lantaro.lifeofsnufkin.matomereader.http.BlogDataResult;
import com.lantaro.lifeofsnufkin.matomereader.http.Requests;

public class ViewModelBlog extends ViewModel {

    private MutableLiveData<BlogDataResult> mData = new MutableLiveData<>();
    private volatile Thread mThread;

    public void loadPage(final Context context) {
        if (mThread != null) {
            if (mThread.isAlive()) {
                // interrupt() only sets the interrupt flag. The earlier load may still finish, but
                // it posts nothing once a newer thread has replaced it.
                mThread.interrupt();
            }
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BlogDataResult blogData = Requests.blogList(context);
                if (mThread == Thread.currentThread()) {
                    // postValue is used because this runs on the worker thread; LiveData delivers
                    // the value on the main thread.
                    mData.postValue(blogData);
                }
            }
        });
        mThread.start();
    }

    public LiveData<BlogDataResult> getData() {
        return mData;
    }
}
