package com.lantaro.lifeofsnufkin.matomereader;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void agreeOpensTheLatestTabOfFour() {
        MainActivity activity = startApp();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
