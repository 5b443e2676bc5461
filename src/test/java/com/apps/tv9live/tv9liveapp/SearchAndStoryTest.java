package com.apps.tv9live.tv9liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.apps.tv9live.tv9liveapp.ModelClasses.CommonArticles;
import com.apps.tv9live.tv9liveapp.storyScreen.StoryPagesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class SearchAndStoryTest extends AppTest {
    private static final String PAGE_1 = "/posts?categories=2&page=1&per_page=10&x=1";

    /** SearchActivity as the category screen's search button opens it. */
    private SearchActivity openSearch() {
        route(PAGE_1, posts(1, 10, 2));
        RecyclerView home = list(page(startHome(), 0), R.id.recyclerViewHome, 3);
        home.getChildAt(1).findViewById(R.id.more).performClick();
        SectionsActivity sections = Robolectric.buildActivity(SectionsActivity.class, nextStarted()).setup().get();
        sections.findViewById(R.id.search_button).performClick();
        return Robolectric.buildActivity(SearchActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void aSearchListsTheMatchingStoriesAndATapOpensOne() {
        route("/search?q=rain+alert&x=1", posts(901, 2, 2));
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_text)).setText(" rain alert ");
        search.findViewById(R.id.search_button).performClick();
        RecyclerView results = list(search.getWindow().getDecorView(), R.id.recycler_view, 2);
        assertTrue(texts(results).containsAll(Arrays.asList("Story 901", "Story 902")));
        assertFalse(texts(results).contains("Save"));  // a list that keeps no bookmarks shows no bookmark button

        tap(results, 1);
        Intent story = nextStarted();
        assertEquals(StoryPagesActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(1, story.getIntExtra("itemPosition", -1));
    }

    @Test
    public void anEmptyQueryFetchesNothingAndAFailedSearchSaysSo() {
        SearchActivity search = openSearch();
        search.findViewById(R.id.search_button).performClick();
        assertEquals("Type a word to search", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.loading_progress).getVisibility());

        ((EditText) search.findViewById(R.id.search_text)).setText("nothing");  // no route: 404
        search.findViewById(R.id.search_button).performClick();
        waitFor(() -> "Search failed. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, requests("/search?q=nothing&x=1"));
    }

    @Test
    public void storyScreenOpensOnTheTappedArticleAndSwipesToTheNext() {
        route(PAGE_1, posts(1, 10, 2));
        tap(list(page(startHome(), 1), R.id.recycler_view, 10), 5);
        StoryPagesActivity story = Robolectric.buildActivity(StoryPagesActivity.class, nextStarted()).setup().get();
        ViewPager pages = story.findViewById(R.id.view_pager);
        List<String> shown = texts(currentPage(pages));
        assertEquals(Arrays.asList("Story 6", Application.appChannelName, "2026-12-01 10:00:00"), shown.subList(0, 3));
        assertEquals("Text 6", shown.get(3).trim());  // the content's HTML, as text

        pages.setCurrentItem(pages.getCurrentItem() + 1, false);
        waitFor(() -> texts(currentPage(pages)).get(0).equals("Story 7"));
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        throw new AssertionError("no page in view");
    }

    @Test
    public void embeddedAuthorImagesAndTermsReachTheArticleAndTheirAbsenceFallsBack() {
        route(PAGE_1, ("[{'id':1,'date':'2026-12-01T10:00:00','link':'L1','format':'video','categories':[2],"
                + "'title':{'rendered':'Embedded'},'content':{'rendered':'<p>E</p>'},'_embedded':{'author':[{'name':'Ravi'}],"
                + "'wp:featuredmedia':[{'link':'B/m.jpg','media_details':{'sizes':{'medium':{'source_url':'B/medium.jpg'},"
                + "'post-thumbnail':{'source_url':'B/thumb.jpg'}}}}],'wp:term':[[{'name':'Andhra'}],[{'name':'yt1'}]]}},"
                + posts(2, 1, 2).substring(1)).replace("B/", BASE + "/"));
        tap(list(page(startHome(), 1), R.id.recycler_view, 2), 0);
        List<?> articles = (List<?>) nextStarted().getSerializableExtra("articleList");
        CommonArticles embedded = (CommonArticles) articles.get(0);
        CommonArticles plain = (CommonArticles) articles.get(1);
        assertEquals(Arrays.asList(BASE + "/medium.jpg", BASE + "/thumb.jpg", "Ravi", "yt1", "video", "2026-12-01 10:00:00"),
                Arrays.asList(embedded.getImg(), embedded.getPostImg(), embedded.getAuthorName(), embedded.getSearchVideoKey(),
                        embedded.getFormatType(), embedded.getPublishedDate()));
        assertEquals(Arrays.asList("", "", Application.appChannelName, ""),
                Arrays.asList(plain.getImg(), plain.getPostImg(), plain.getAuthorName(), plain.getSearchVideoKey()));
    }
}
