package com.apps.tv9live.tv9liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.apps.tv9live.tv9liveapp.ModelClasses.CommonArticles;
import com.apps.tv9live.tv9liveapp.ViewModels.MainNewsViewModel;
import com.apps.tv9live.tv9liveapp.homeScreen.MainActivity;
import com.apps.tv9live.tv9liveapp.storyScreen.StoryPagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

/** The section tabs (NewNewsFragment), the category and menu screen (SectionsActivity), bookmarks. */
@Config(shadows = ShadowFirebaseAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class NewsListTest extends AppTest {
    private static final String PAGE_1 = "/posts?categories=2&page=1&per_page=10&x=1";
    private static final String PAGE_2 = "/posts?categories=2&page=2&per_page=10&x=1";
    private static final String PAGE_3 = "/posts?categories=2&page=3&per_page=10&x=1";

    @Before
    public void pages() {
        route(PAGE_1, posts(1, 10, 2));
        route(PAGE_2, posts(11, 4, 2));
        ShadowFirebaseAnalytics.events.clear();
    }

    private void answerAfter(long millis, String path, String json) {
        routes.put(path, new MockResponse().setBody(json.replace('\'', '"')).setBodyDelay(millis, TimeUnit.MILLISECONDS));
    }

    @Test
    public void sectionTabListsPageOneAddsPageTwoAtTheEndAndRefreshStartsPagingAgain() {
        View view = page(startHome(), 1);
        RecyclerView list = list(view, R.id.recycler_view, 10);
        drag(list, -100000);
        waitFor(() -> list.getAdapter().getItemCount() == 14);

        refresh(view.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> requests(PAGE_1) == 2 && list.getAdapter().getItemCount() == 10);
        drag(list, -100000);
        waitFor(() -> requests(PAGE_2) == 2 && list.getAdapter().getItemCount() == 14);
        assertEquals(0, requests(PAGE_3));
    }

    @Test
    public void aDashboardDeliveredAgainAfterASectionTabWasDroppedShowsTheTabsAgain() {
        ActivityController<MainActivity> controller = launch();
        ViewPager pager = startHome(controller);
        list(page(pager, 1), R.id.recycler_view, 10);
        route("/city", posts(301, 12, 3));
        // the Andhra tab's page is dropped here; its observer of the dashboard goes with it
        list(page(pager, 3), R.id.recycler_view, 12);
        Object tabs = pager.getAdapter();
        ViewModelProviders.of(controller.get()).get(MainNewsViewModel.class).loadData(controller.get().getString(R.string.dashboard_url));
        waitFor(() -> pager.getAdapter() != tabs);
        list(page(pager, 1), R.id.recycler_view, 10);
    }

    @Test
    public void noSecondPageIsAskedForWhileOneIsLoading() {
        answerAfter(1000, PAGE_2, posts(11, 4, 2));
        RecyclerView list = list(page(startHome(), 1), R.id.recycler_view, 10);
        drag(list, -100000);
        waitFor(() -> requests(PAGE_2) == 1);
        drag(list, 300);
        drag(list, -100000);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals(1, requests(PAGE_2));
        assertEquals(0, requests(PAGE_3));
    }

    @Test
    public void aSectionWithItsOwnAddressListsItWithoutPaging() {
        route("/city", posts(301, 12, 3));
        View view = page(startHome(), 3);
        RecyclerView list = list(view, R.id.recycler_view, 12);
        drag(list, -100000);
        assertEquals(View.GONE, view.findViewById(R.id.loading_progress_pagination).getVisibility());
        assertEquals(1, requests("/city"));
    }

    @Test
    public void theSectionsLiveBlogEntriesShowInTheFirstRow() {
        // the list answers after the live blog, as it does when the feed is quicker
        answerAfter(300, PAGE_1, posts(1, 10, 2));
        RecyclerView list = list(page(startHome(), 1), R.id.recycler_view, 10);
        List<String> firstRow = texts(list.getChildAt(0));
        assertEquals("09:40  Cyclone nears coast", firstRow.get(0));
        assertFalse(firstRow.contains("08:55  Metro restored"));
        assertEquals("Story 1", firstRow.get(1));
    }

    @Test
    public void aTapOpensTheStoryWithTheArticlesAroundItAndLogsIt() {
        RecyclerView list = list(page(startHome(), 1), R.id.recycler_view, 10);
        tap(list, 5);
        Intent story = nextStarted();
        assertEquals(StoryPagesActivity.class.getName(), story.getComponent().getClassName());
        List<?> window = (List<?>) story.getSerializableExtra("articleList");
        assertEquals(6, window.size());
        assertEquals("Story 3", ((CommonArticles) window.get(0)).getTitle());
        assertEquals(3, story.getIntExtra("itemPosition", -1));
        assertEquals(5, story.getIntExtra("position", -1));
        assertTrue(ShadowFirebaseAnalytics.events.get(0).startsWith("story_opened"));
        assertTrue(ShadowFirebaseAnalytics.events.get(0).contains("title=Story 6"));
        assertTrue(ShadowFirebaseAnalytics.events.get(0).contains("source=category"));
    }

    /** SectionsActivity as the home row's "More" opens it. */
    private SectionsActivity openCategory() {
        ViewPager pager = startHome();
        RecyclerView home = list(page(pager, 0), R.id.recyclerViewHome, 3);
        home.getChildAt(1).findViewById(R.id.more).performClick();
        return Robolectric.buildActivity(SectionsActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void categoryScreenShowsItsTitleListsAndPagesOn() {
        SectionsActivity sections = openCategory();
        assertEquals("Andhra", texts(sections.findViewById(R.id.title)).get(0));
        RecyclerView list = list(sections.getWindow().getDecorView(), R.id.recycler_view, 10);
        drag(list, -100000);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        // a refresh starts paging again from page 1
        int firstPages = requests(PAGE_1);
        refresh(sections.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> requests(PAGE_1) == firstPages + 1 && list.getAdapter().getItemCount() == 10);
        drag(list, -100000);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals(0, requests(PAGE_3));
        // the ad stand-in answers "no fill": the banner's space is hidden
        assertEquals(View.GONE, sections.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void menuAndSubMenuEntriesOpenTheirOwnLists() {
        answerAfter(300, "/posts?categories=6&page=1&per_page=10&x=1", posts(61, 2, 6));
        MainActivity activity = launch().get();
        int drawerId = com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view;
        waitFor(() -> activity.findViewById(drawerId) != null);
        RecyclerView drawer = activity.findViewById(drawerId);

        drawer.getChildAt(0).performClick();
        SectionsActivity menu = Robolectric.buildActivity(SectionsActivity.class, nextStarted()).setup().get();
        assertEquals("Andhra", texts(menu.findViewById(R.id.title)).get(0));
        list(menu.getWindow().getDecorView(), R.id.recycler_view, 10);

        drawer.getChildAt(1).performClick();
        waitFor(() -> drawer.getChildCount() == 3);
        drawer.getChildAt(2).performClick();
        SectionsActivity subMenu = Robolectric.buildActivity(SectionsActivity.class, nextStarted()).setup().get();
        assertEquals("Hyderabad", texts(subMenu.findViewById(R.id.title)).get(0));
        // its live-blog entry is the one whose sub-category is this sub-menu's
        assertEquals(Arrays.asList("08:55  Metro restored", "Story 61"),
                texts(list(subMenu.getWindow().getDecorView(), R.id.recycler_view, 2)).subList(0, 2));
    }

    @Test
    public void withoutAPositionItSaysSomethingWentWrongAndCloses() {
        ActivityController<SectionsActivity> controller = Robolectric.buildActivity(SectionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SectionsActivity.class)).create();
        assertTrue(controller.get().isFinishing());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchButtonOpensSearchWithTheDashboardsSearchAddress() {
        SectionsActivity sections = openCategory();
        sections.findViewById(R.id.search_button).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(BASE + "/search?q=", search.getStringExtra("search_api_url"));
        assertEquals("&x=1", search.getStringExtra("posts_api_suffix"));
        assertEquals("search_clicked Bundle[{}]", ShadowFirebaseAnalytics.events.get(0));
    }

    @Test
    public void aBookmarkTapSavesTheArticleASecondRemovesItEverywhereAndItOutlivesTheScreen() {
        SectionsActivity sections = openCategory();
        RecyclerView list = list(sections.getWindow().getDecorView(), R.id.recycler_view, 10);
        View button = list.getChildAt(0).findViewById(R.id.bookmark_button);
        button.performClick();
        assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());
        waitFor(() -> list.getChildAt(0).findViewById(R.id.bookmark_button).isSelected());

        SectionsActivity again = Robolectric.buildActivity(SectionsActivity.class, sections.getIntent()).setup().get();
        RecyclerView listAgain = list(again.getWindow().getDecorView(), R.id.recycler_view, 10);
        waitFor(() -> listAgain.getChildAt(0).findViewById(R.id.bookmark_button).isSelected());

        listAgain.getChildAt(0).findViewById(R.id.bookmark_button).performClick();
        waitFor(() -> !listAgain.getChildAt(0).findViewById(R.id.bookmark_button).isSelected());
        assertFalse(listAgain.getChildAt(1).findViewById(R.id.bookmark_button).isSelected());
        // the screen behind follows the removal
        waitFor(() -> !list.getChildAt(0).findViewById(R.id.bookmark_button).isSelected());
    }
}
