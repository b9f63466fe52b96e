/*
 * Keeps the attached ScaledTextView instances in one static list. changeScale stores the new
 * factor on ScaledTextView and then reruns init on each listed view so its text size is
 * recomputed.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.widget;

import java.util.ArrayList;
import java.util.List;

public class ScaledTextViewManager {
    private List<ScaledTextView> mList = new ArrayList<>();
    private static ScaledTextViewManager instance = new ScaledTextViewManager();

    private static ScaledTextViewManager getInstance() {
        return instance;
    }

    public static synchronized void add(ScaledTextView view) {
        getInstance().mList.add(view);
    }

    public static synchronized void remove(ScaledTextView view) {
        getInstance().mList.remove(view);
    }

    public static void changeScale(float scale) {
        ScaledTextView.changeScale(scale);
        // The scale has to be stored before init runs, because each view's init reads it.
        getInstance().init();
    }

    public void init() {
        for (int i = 0; i < mList.size(); i++) {
            try {
                // An exception from one view is swallowed, so the remaining views still rescale.
                mList.get(i).init();
            } catch (Exception e) {

            }
        }
    }

    public static void clear() {
        getInstance().mList.clear();
    }
}
