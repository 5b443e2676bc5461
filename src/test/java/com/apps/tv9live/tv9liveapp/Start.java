package com.apps.tv9live.tv9liveapp;

import androidx.viewpager.widget.ViewPager;

import com.apps.tv9live.tv9liveapp.homeScreen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (Robolectric) against the news server its settings name, and prints
 * what the home screen shows. Not a test: README.md runs it with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = AppTest.launch().get();
        ViewPager viewPager = activity.findViewById(R.id.view_pager);
        AppTest.waitFor(() -> viewPager.getAdapter() != null && AppTest.texts(activity.findViewById(R.id.recyclerViewHome)).size() > 1);
        System.out.println("Tabs:");
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++)
            System.out.println("  " + viewPager.getAdapter().getPageTitle(i));
        System.out.println("Home tab, as far as the screen shows:");
        for (String text : AppTest.texts(activity.findViewById(R.id.recyclerViewHome)))
            System.out.println("  " + text);
    }
}
