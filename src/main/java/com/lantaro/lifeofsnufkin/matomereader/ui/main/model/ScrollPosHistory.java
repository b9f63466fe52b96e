/*
 * Scroll positions per history step. The slot at mIndex belongs to the current page: update fills
 * it, add pushes a position behind the cursor, and back/forward move the cursor.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import java.util.ArrayList;

public class ScrollPosHistory {

    private ArrayList<Integer> mScrollPosList = new ArrayList<>();
    private int mIndex;

    public void add(int pos) {

        // Trace: with list [10] and index 0, add(50) removes slot 0 and later, leaving [50] and
        // index 1, so the next update appends the new page's slot.
        for (int i = mScrollPosList.size() - 1; i >= mIndex; i--) {
            mScrollPosList.remove(i);
        }
        mScrollPosList.add(pos);
        mIndex++;
    }

    public void update(int pos) {

        if (isExist()) {
            mScrollPosList.set(mIndex, pos);
        }
        else {
            // 履歴がない場合は再度登録する
            mScrollPosList.add(pos);
        }
    }

    public void back() {

        mIndex--;
        if (mIndex < 0) {
            mIndex = 0;
        }
    }

    public void forward() {

        mIndex++;
    }

    public boolean isExist() {

        return (mIndex < mScrollPosList.size());
    }

    public int get() {

        return mScrollPosList.get(mIndex);
    }
}
