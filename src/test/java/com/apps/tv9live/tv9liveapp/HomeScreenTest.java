package com.apps.tv9live.tv9liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.apps.tv9live.tv9liveapp.ModelClasses.CommonArticles;
import com.apps.tv9live.tv9liveapp.homeScreen.HomeFragment;
import com.apps.tv9live.tv9liveapp.homeScreen.HomeVideoFragment;
import com.apps.tv9live.tv9liveapp.homeScreen.MainActivity;
import com.apps.tv9live.tv9liveapp.homeScreen.NewNewsFragment;
import com.apps.tv9live.tv9liveapp.homeScreen.TabsAdapter;
import com.apps.tv9live.tv9liveapp.homeScreen.WebViewFragment;
import com.apps.tv9live.tv9liveapp.storyScreen.StoryPagesActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public class HomeScreenTest extends AppTest {

    @Test
    public void oneTabPerSectionWithItsKindOfPage() {
        ViewPager pager = startHome();
        TabLayout tabs = ((View) pager.getParent()).findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        List<Class<?>> pages = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
            pages.add(((TabsAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        assertEquals(Arrays.asList("Home", "Andhra", "Videos", "City", "Web"), titles);
        assertEquals(Arrays.asList(HomeFragment.class, NewNewsFragment.class, HomeVideoFragment.class,
                NewNewsFragment.class, WebViewFragment.class), pages);
    }

    @Test
    public void aFailedDashboardSaysSo() {
        routes.put("/dashboard", new MockResponse().setResponseCode(500));
        MainActivity activity = launch().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Couldn't load the news. Please try again", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void homeRowsComeInCategoryOrderLiveBlogFirst() {
        RecyclerView home = list(page(startHome(), 0), R.id.recyclerViewHome, 3);
        waitFor(() -> texts(home).contains("Story 302"));
        List<String> texts = texts(home);
        assertEquals(Arrays.asList("Live", "09:40  Cyclone nears coast", "08:55  Metro restored", "Andhra", "More"), texts.subList(0, 5));
        assertTrue(texts.indexOf("Story 203") < texts.indexOf("Telangana"));
        assertTrue(requested.indexOf("/cat/2") < requested.indexOf("/cat/3"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void recreatedHomeRowsKeepEachCategorysOwnStories() {
        ActivityController<MainActivity> controller = launch();
        RecyclerView home = list(page(startHome(controller), 0), R.id.recyclerViewHome, 3);
        waitFor(() -> texts(home).contains("Story 302"));
        controller.recreate();
        RecyclerView again = list(page(startHome(controller), 0), R.id.recyclerViewHome, 3);
        waitFor(() -> texts(again).contains("Story 302") && texts(again).contains("Story 203"));
        List<String> texts = texts(again);
        assertEquals(Arrays.asList("Andhra", "More", "Story 201"), texts.subList(3, 6));
        assertEquals("Story 301", texts.get(texts.indexOf("Telangana") + 1));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aFailingCategoryIsDroppedWhileOnline() {
        routes.put("/cat/2", new MockResponse().setResponseCode(500));
        RecyclerView home = list(page(startHome(), 0), R.id.recyclerViewHome, 2);
        waitFor(() -> texts(home).contains("Story 302"));
        assertFalse(texts(home).contains("Andhra"));
        assertEquals("Telangana", texts(home).get(3));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void pullToRefreshRefillsTheRowsAndOfflineSaysSo() {
        View view = page(startHome(), 0);
        RecyclerView home = list(view, R.id.recyclerViewHome, 3);
        waitFor(() -> texts(home).contains("Story 302"));
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        refresh(swipeRefreshLayout);
        assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(3, home.getAdapter().getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        route("/cat/3", posts(401, 1, 3));
        refresh(swipeRefreshLayout);
        waitFor(() -> texts(home).contains("Story 401"));
        assertEquals(3, home.getAdapter().getItemCount());
    }

    @Test
    public void aRowOpensItsStoriesAndANavigableRowItsCategory() {
        RecyclerView home = list(page(startHome(), 0), R.id.recyclerViewHome, 3);
        View andhra = home.getChildAt(1);
        list(andhra, R.id.recycler_view, 3).getChildAt(1).performClick();
        Intent story = nextStarted();
        assertEquals(StoryPagesActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("Story 202", ((CommonArticles) ((List<?>) story.getSerializableExtra("articleList"))
                .get(story.getIntExtra("itemPosition", -1))).getTitle());

        andhra.findViewById(R.id.more).performClick();
        Intent category = nextStarted();
        assertEquals(SectionsActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(1, category.getIntExtra("position", -1));
        assertTrue(category.hasExtra("response"));
    }

    @Test
    public void webViewTabLoadsItsAddress() {
        WebView webView = (WebView) page(startHome(), 4);
        assertEquals(BASE + "/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void videoTabListsTheVideoApiAndOpensAStory() {
        RecyclerView videos = list(page(startHome(), 2), R.id.recycler_view, 2);
        assertTrue(texts(videos).contains("Story 601"));
        tap(videos, 1);
        Intent story = nextStarted();
        assertEquals(StoryPagesActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(1, story.getIntExtra("itemPosition", -1));
    }
}
