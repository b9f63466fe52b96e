/*
 * Supplies the four pages of the main screen's tab pager. getItem builds a new fragment for a
 * position, and getPageTitle and getCount both read TAB_TITLES, so that array's length fixes how
 * many pages exist. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is
 * resumed.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment.FragmentArticleBookmark;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment.FragmentArticleLatest;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment.FragmentArticleRanking;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment.FragmentBlog;

/**
 * メイン画面の4つのタブ(ランキング、新着、ブックマーク、ブログ)を返すアダプター.
 * FragmentPagerAdapter tags each page "android:switcher:&lt;pager id&gt;:&lt;position&gt;", which
 * MainActivity uses to find the current page.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /** タブのタイトル(ページ順) */
    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3, R.string.tab_text_4};

    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 map to ranking, latest and bookmark. Every other position, 3 included,
        // falls to the blog list, so a fifth title with no new case here would show a second blog
        // page.
        switch (position) {
            case 0:
                return FragmentArticleRanking.newInstance();
            case 1:
                return FragmentArticleLatest.newInstance();
            case 2:
                return FragmentArticleBookmark.newInstance();
            default:
                return FragmentBlog.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must lie within TAB_TITLES; any index outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
