package com.lantaro.lifeofsnufkin.matomereader;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnFragmentArticleCommonEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the events common to the article list screens on to every registered listener.
 */
public class FragmentArticleCommonEventObserver implements OnFragmentArticleCommonEventListener {
    /** The single instance */
    private static final FragmentArticleCommonEventObserver sInstance = new FragmentArticleCommonEventObserver();

    /** The registered listeners */
    private final List<OnFragmentArticleCommonEventListener> mListeners = new ArrayList<>();

    /**
     * One instance only, reached through getInstance().
     */
    private FragmentArticleCommonEventObserver() {
    }

    /**
     * Returns the single instance.
     * @return the instance
     */
    public static FragmentArticleCommonEventObserver getInstance() {
        return sInstance;
    }

    /**
     * Registers a listener.
     * @param listener the listener
     */
    public void addListener(OnFragmentArticleCommonEventListener listener) {
        // There is no duplicate check, so a listener added twice gets each event twice.
        mListeners.add(listener);
    }

    /**
     * Unregisters a listener.
     * @param listener the listener
     */
    public void removeListener(OnFragmentArticleCommonEventListener listener) {
        // Removes one registration; a listener that is not registered is ignored.
        mListeners.remove(listener);
    }

    /**
     * Returns a copy of the registered listeners, so that listeners may be added or removed while
     * an event is passed on.
     * @return the listeners
     */
    private List<OnFragmentArticleCommonEventListener> getListeners() {
        // Iterating mListeners itself while a listener adds or removes one would throw
        // ConcurrentModificationException.
        return new ArrayList<>(mListeners);
    }

    @Override
    public void updateAlreadyRead(int feedId) {
        // Listeners are called in registration order. One added during the call gets only later
        // events; one removed during it still gets this one.
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.updateAlreadyRead(feedId);
        }
    }

    @Override
    public void updateChangeBookmark(ArticleData data) {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.updateChangeBookmark(data);
        }
    }

    @Override
    public void deleteBookmarks(List<Integer> feedIds) {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.deleteBookmarks(feedIds);
        }
    }

    @Override
    public void deleteAllHistory() {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.deleteAllHistory();
        }
    }

    @Override
    public void refreshPremiumPlan(boolean isPremium) {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.refreshPremiumPlan(isPremium);
        }
    }

    @Override
    public void requestAllRefresh() {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.requestAllRefresh();
        }
    }
}
