/*
 * Back/forward list of loaded URLs; mIndex marks the current entry and is -1 before any add.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import java.util.ArrayList;

public class LoadUrlHistory {

    private ArrayList<String> mList = new ArrayList<>();
    private int mIndex = -1;

    /**
     * Drops every entry after the current one, then makes the new URL current.
     */
    public void add(String url) {

        for (int i = mList.size() - 1; i > mIndex; i--) {
            mList.remove(i);
        }
        mList.add(url);
        mIndex++;
    }

    public void back() {

        mIndex--;
        if (mIndex < 0) {
            mIndex = 0;
        }
    }

    public void forward() {

        // Not clamped; isExist turns false once the index reaches the list size.
        mIndex++;
    }

    public boolean isExist() {

        return (mIndex < mList.size());
    }

    public String get() {

        return mList.get(mIndex);
    }
}
