/*
 * Shows one dashboard tab's news feed in a RecyclerView, using the dashboard data shared through
 * the activity's MainNewsViewModel. When that data arrives, the tab's list URL is chosen and
 * NewsListViewModel loads page one. Each result becomes a CommonArticles placed in three lists:
 * the adapter list, an ad-free list for the story pager, and a list of banner slots. When the tab
 * has no URL of its own, dragging to the bottom fetches the next page with Retrofit and appends
 * it, and pull-to-refresh cancels that request and starts again from page one. Native, advance
 * native and rectangular banner ads go into the adapter list by index, and adPosition records each
 * slot so a click can be mapped back to its article.
 */
package com.apps.tv9live.tv9liveapp.homeScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apps.tv9live.tv9liveapp.Application;
import com.apps.tv9live.tv9liveapp.CommonAdapters.NewNewsListAdapter1;
import com.apps.tv9live.tv9liveapp.Database.Bookmark;
import com.apps.tv9live.tv9liveapp.Database.BookmarksViewModel;
import com.apps.tv9live.tv9liveapp.ModelClasses.AdvanceNativeAd;
import com.apps.tv9live.tv9liveapp.ModelClasses.CommonArticles;
import com.apps.tv9live.tv9liveapp.ModelClasses.LiveBlog.Liveblog;
import com.apps.tv9live.tv9liveapp.ModelClasses.NativeAdModel;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.DashboardResponse;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.newNewModelList.Searchnewsresponse;
import com.apps.tv9live.tv9liveapp.R;
import com.apps.tv9live.tv9liveapp.Retrofit.ApiClient;
import com.apps.tv9live.tv9liveapp.Retrofit.ApiService;
import com.apps.tv9live.tv9liveapp.ViewModels.LiveBlogViewModel;
import com.apps.tv9live.tv9liveapp.ViewModels.MainNewsViewModel;
import com.apps.tv9live.tv9liveapp.ViewModels.NewsListViewModel;
import com.apps.tv9live.tv9liveapp.storyScreen.StoryPagesActivity;
import com.apps.tv9live.tv9liveapp.supportClasses.Commons;
import com.apps.tv9live.tv9liveapp.supportClasses.ItemClickSupport;
import com.apps.tv9live.tv9liveapp.supportClasses.PrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewNewsFragment extends Fragment {

    @BindView(R.id.loading_progress)
    ProgressBar progressBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_progress_pagination)
    ProgressBar progressBarPagination;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private NewNewsListAdapter1 adapter;
    private MainNewsViewModel mainNewsViewModel;
    private DashboardResponse response;
    /**
     * List the adapter draws: articles in feed order, with ad objects (AdView or UnifiedNativeAd)
     * inserted at their slots, so its indexes are adapter positions.
     */
    private ArrayList<Object> commonArticles = new ArrayList<>();
    /**
     * Articles plus the AdView placeholders that getRectangularAds inserts. loadRectangularAd
     * walks this list by index, loads each banner and copies it into commonArticles.
     */
    private ArrayList<Object> rectAds = new ArrayList<>();
    /**
     * Articles only, in feed order. The click handler turns an adapter position into an index
     * here.
     */
    private ArrayList<Object> commonArticlesNoAds = new ArrayList<>();
    /**
     * Window of up to six articles around the clicked one, rebuilt on each click and passed to
     * StoryPagesActivity.
     */
    private ArrayList<Object> storyArticles = new ArrayList<>();
    /**
     * First articles of the latest page-one load: at most five for the city tab, ten for other
     * tabs.
     */
    private ArrayList<CommonArticles> relatedArticles = new ArrayList<>();
    private LinearLayoutManager manager;
    /**
     * Layout-manager snapshots: rows on screen, rows in the adapter, and index of the first
     * visible row. When rows on screen plus first visible equals the total, the last row is
     * showing.
     */
    private int totalItems;
    private int currentItems;
    private int scrolledOutItems;
    /**
     * Set when a finger drag starts and cleared by loadMore, so only a new drag can trigger the
     * next page.
     */
    private boolean isScrolling = false;
    /**
     * True while a next-page request is in flight, so the scroll listener does not send a second
     * one.
     */
    private boolean isPaginationLoading = false;
    private ApiService apiService;
    private NewsListViewModel newsListViewModel;
    /**
     * Last page already in the list. It starts at 1 for the first page and moves on only when a
     * next page arrives.
     */
    private int currentPage = 1;
    /**
     * Page-one URL for this tab, reused by pull-to-refresh and passed to the story screen.
     */
    private String finalInitialUrl;
    /**
     * Dashboard pieces used to build page URLs. They are set only when the tab has no URL of its
     * own.
     */
    private String newsListUrl;
    private String pageIndexKey;
    private String pageSizeKey;
    /**
     * Rectangular banners in the list use the 300x250 medium rectangle size.
     */
    private AdSize midRollAdSize = AdSize.MEDIUM_RECTANGLE;
    private boolean isNative = true;
    private ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private ArrayList<UnifiedNativeAd> mNativeAdvanceAds = new ArrayList<>();
    private PrefManager prefManager;
    /**
     * Ad placement counters, reset in onCreateView and on refresh. maxNativeAds starts at 1 and
     * must not exceed the requested total before a native ad is placed. indexNative (start 9) and
     * indexAdv are the next list slots. maxAds starts at 1 and counts both advance native ads and
     * banner slots.
     */
    private int maxNativeAds;
    private int indexNative;
    private int indexRect;
    private int lastRectAd;
    private int maxAds;
    private int lastAdPosition;
    private Context context;
    /**
     * Incremented before each use, so the first native ad model gets number 0.
     */
    private int nativeAdCount = -1;
    private int maxAdvanceNativeAds;
    private int indexAdv;
    private ArrayList<Bookmark> bookmarks = new ArrayList<>();
    private BookmarksViewModel bookmarksViewModel;
    /**
     * Adapter positions where ads were inserted. The list is sorted on each click so a position
     * can be mapped back to an article.
     */
    private ArrayList<Integer> adPosition;
    /**
     * Maps a native ad slot index to its numbered model. It is handed to the adapter and exposed
     * through getAdPositionMap.
     */
    public HashMap<Integer,Object> adPositionMap;
    /**
     * Latest next-page request, kept so a refresh can cancel it.
     */
    private Call<List<Searchnewsresponse>> newsResponseCall;
    private AdLoader adLoader;
    private AdLoader adLoaderAdvance;


    private String categoryId = "";
    private String category = "";
    String section="";
    String strSearch="";

    private static final String DASHBOARD_RESPONSE = "dashboard_response";
    private static final String TAB_INDEX = "tabIndex";
    /**
     * True when the tab has its own URL. That URL is loaded as is, and scroll paging is off.
     */
    private boolean responseUrl;
    private int tabIndex;
    private String liveBlogUrl="";
    private LiveBlogViewModel liveBlogViewModel;
    /**
     * Live blog entries for this tab's category. The adapter holds this same list, so it is
     * refilled in place.
     */
    private ArrayList<Object> liveBlogItems;

    /**
     * The refresh listener is attached only after a successful first load, so response,
     * finalInitialUrl and newsListViewModel are already set when it runs.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // When offline, the spinner stops at once and the current list stays.
            if (!Commons.isConnectedToInternet(context)) {
                Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            swipeRefreshLayout.setRefreshing(false);

            // Ad counters go back to their start values so ads are placed again from the top of
            // the new list.
            maxNativeAds = 1;
            indexNative = 9;
            maxAds = 1;
            indexRect = 1;

            maxAdvanceNativeAds = 1;
            indexAdv = 1;

            lastRectAd = 1;

            // The live blog is reloaded only when the first dashboard category is a live blog and
            // a URL was found for it.
            if (response.getCategories().get(0).getId().equalsIgnoreCase("liveblog") && !liveBlogUrl.isEmpty())
                liveBlogViewModel.loadData(liveBlogUrl);

            // A next page still loading belongs to the old list, so it is cancelled. This URL carries
            // page 1, so paging starts again from there.
            if (newsResponseCall != null)
                newsResponseCall.cancel();
            currentPage = 1;
            newsListViewModel.loadData(finalInitialUrl);

        }
    };
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Puts the tab index and the serialized dashboard into the fragment arguments, which are kept
     * when the fragment is recreated.
     */
    public static NewNewsFragment getInstance(int tabIndex, DashboardResponse response) {

        NewNewsFragment fragment = new NewNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAB_INDEX,tabIndex);
        bundle.putSerializable(DASHBOARD_RESPONSE,response);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

              // A missing index falls back to -1.
              tabIndex = getArguments().getInt(TAB_INDEX,-1);
        } else {
              tabIndex = -1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list_layout, container, false);
        ButterKnife.bind(this, view);

        // Activity context, used for toasts, ads, analytics and starting the story screen.
        context = getActivity();

        // Start values of the ad counters. The refresh listener resets them to the same values.
        maxAds = 1;
        maxNativeAds = 1;
        indexNative = 9;
        indexRect = 1;
        maxAdvanceNativeAds = 1;
        indexAdv = 1;

        lastRectAd = 1;

        // Paging stays on until the dashboard shows that the tab has its own URL.
        responseUrl = false;

        prefManager = new PrefManager(context);
        adPositionMap = new HashMap<>();
        adPosition = new ArrayList<>();
        adPositionMap.clear();
        adPosition.clear();

        liveBlogItems = new ArrayList<>();

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // AbsListView's touch-scroll constant has the same value as RecyclerView's
                // dragging state, so this marks a finger drag.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    isScrolling = true;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            // No paging when the tab has its own URL.
            if (!responseUrl){
                currentItems = manager.getChildCount();
                totalItems = manager.getItemCount();
                scrolledOutItems = manager.findFirstVisibleItemPosition();

                // Example: 8 rows showing, first visible row 12, 20 items. Since 8 + 12 = 20, the
                // last row is on screen and the next page is loaded, unless one is already
                // loading.
                if (isScrolling && (currentItems + scrolledOutItems == totalItems)) {

                    if (isPaginationLoading)
                        return;

                    loadMore();
                }
            }
        }
        });

        // These view models are scoped to this fragment. The dashboard view model below is scoped
        // to the activity and shared with it.
        bookmarksViewModel = ViewModelProviders.of(this).get(BookmarksViewModel.class);

        apiService = ApiClient.getApiService();

        newsListViewModel = ViewModelProviders.of(this).get(NewsListViewModel.class);

        liveBlogViewModel = ViewModelProviders.of(this).get(LiveBlogViewModel.class);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

                // Clicks on ads are ignored. A click on an article logs analytics and opens the
                // story pager with the articles around it.
                ItemClickSupport.addTo(recyclerView).setOnItemClickListener((recyclerView1, position, v) -> {

                    try {

                        if (!(commonArticles.get(position) instanceof CommonArticles))
                            return;

                        CommonArticles article = (CommonArticles) commonArticles.get(position);

                        Commons.storyOpenedAnalytics(mFirebaseAnalytics, "category", article.getTitle());

                        commonArticlesNoAds.indexOf(article);

                        try {

                            // The branch chain below needs the ad slots in ascending order.
                            Collections.sort(adPosition);

                            Intent intent = new Intent(context, StoryPagesActivity.class);

                            // position in the ad-free list: subtract the ads placed before the clicked item
                            int deductValue;

                            // Each branch subtracts the number of ads at or before the click.
                            // Example: ads at 4 and 10, click at 6. Position 6 is not below 4 but
                            // is at most 10, so it maps to index 5 in the ad-free list. With no
                            // ads, the last branch subtracts nothing. Past the seventh slot, the
                            // last branch subtracts the total ad count.
                            if (adPosition.size() >= 1 && position < adPosition.get(0))
                                deductValue = position;

                            else if (adPosition.size() >= 2 && position <= adPosition.get(1))
                                deductValue = position - 1;

                            else if (adPosition.size() >= 3 && position <= adPosition.get(2))
                                deductValue = position - 2;

                            else if (adPosition.size() >= 4 && position <= adPosition.get(3))
                                deductValue = position - 3;

                            else if (adPosition.size() >= 5 && position <= adPosition.get(4))
                                deductValue = position - 4;

                            else if (adPosition.size() >= 6 && position <= adPosition.get(5))
                                deductValue = position - 5;

                            else if (adPosition.size() >= 7 && position <= adPosition.get(6))
                                deductValue = position - 6;

                            else
                                deductValue = position - adPosition.size();

                            storyArticles.clear();

                            // Window of up to three articles before the click and two after. Index
                            // 5 of 20 gives indexes 2 to 7 with item position 3. Index 0 gives
                            // indexes 0 to 2 with item position 0.
                            int new_Sub_position = Math.max((deductValue - 3), 0);
                            int new_End_position = Math.min((deductValue + 3), commonArticlesNoAds.size());

                            for (int i = new_Sub_position; i < new_End_position; i++)
                                storyArticles.add(commonArticlesNoAds.get(i));

                            intent.putExtra("articleList", storyArticles);
                            // Index of the clicked article inside the window.
                            intent.putExtra("itemPosition", deductValue - new_Sub_position);
                            intent.putExtra("position", position);
                            intent.putExtra("responseUrl", finalInitialUrl);

                            context.startActivity(intent);

                        } catch (Exception e) {
                            Log.d("Crash", e.getMessage() + "marlow");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                mainNewsViewModel = ViewModelProviders.of(getActivity()).get(MainNewsViewModel.class);

                mainNewsViewModel.getData().observe(getViewLifecycleOwner(), response -> {
                    if (response != null) {
                        this.response = response;

                        // A live blog URL is taken only when the first dashboard category has the
                        // id liveblog (ignoring case) and a non-empty URL.
                        if(response.getCategories().get(0).getId().equalsIgnoreCase("liveblog") && !response.getCategories().get(0).getUrl().isEmpty())
                            liveBlogUrl = response.getCategories().get(0).getUrl();

                        // A new adapter is built for each dashboard emission. It wraps the same
                        // shared lists, bookmarks and live blog items, plus this tab's widget URL.
                        adapter = new NewNewsListAdapter1(commonArticles,context, bookmarks, adPositionMap,response.getSections().get(tabIndex).getWidgetUrl(),liveBlogItems,liveBlogUrl);

                        // Toggle: a bookmark with this article id is deleted; otherwise the
                        // article at the clicked position is saved. An ad at that position fails
                        // the cast and only shows a toast. The bookmarks list itself is refreshed
                        // by the observer set in onResume.
                        adapter.setOnBookmarkButtonClickListener((bookmarkView, articleId, position) -> {

                            boolean mBookmarked = false;

                            for (Bookmark bookmark : bookmarks)
                                if (bookmark.getArticleId() == articleId)
                                {
                                    bookmarksViewModel.delete(bookmark);
                                    mBookmarked = true;
                                    break;
                                }

                            if (!mBookmarked) {

                                CommonArticles commonArticle;

                                try {
                                    commonArticle = (CommonArticles) commonArticles.get(position);

                                } catch (ClassCastException ex1) {

                                    Toast.makeText(context, "Couldn't able to bookmark", Toast.LENGTH_SHORT).show();

                                    return;
                                }

                                Bookmark bookmark = new Bookmark(commonArticle.getId(), commonArticle.getCategoryId(), commonArticle.getImg(),
                                        commonArticle.getPostImg(), commonArticle.getTitle(), commonArticle.getLink(),
                                        commonArticle.getContent(), commonArticle.getPublishedDate(), commonArticle.getAuthorName(),
                                        commonArticle.getSearchVideoKey(), commonArticle.getFormatType());

                                bookmarksViewModel.insert(bookmark);

                                Toast.makeText(context, "Bookmark saved", Toast.LENGTH_SHORT).show();
                            }
                        });

                        manager = new LinearLayoutManager(context);

                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(adapter);
                        // The list stays hidden until loadView shows it after data or an ad step.
                        recyclerView.setVisibility(View.GONE);
                        recyclerView.setNestedScrollingEnabled(false);

                        // tabIndex picks this tab's section out of the dashboard.
                        categoryId = response.getSections().get(tabIndex).getId();
                        section= response.getSections().get(tabIndex).getSection();
                        strSearch = "search";

                        try {

                            // A web view section loads no list.
                            if (categoryId.equals("web_view")){
                                return;
                            }else if (!response.getSections().get(tabIndex).getUrl().isEmpty()){
                                    responseUrl = true;
                                    finalInitialUrl = response.getSections().get(tabIndex).getUrl();

                            } else {
                                responseUrl = false;
                                newsListUrl = response.getPostsApiPrefix();
                                pageIndexKey = response.getPageIndexKey();
                                pageSizeKey = response.getPageSizeKey();
                                // Example with page key page, size key per_page, page size 20 and
                                // category 12: prefix + "12&page=1&per_page=20" + suffix. The id
                                // is appended to the prefix with no separator.
                                finalInitialUrl = newsListUrl + categoryId + "&" + pageIndexKey + "=" + currentPage + "&" + pageSizeKey + "=" + response.getPerPageSize() + response.getPostsApiSuffix();
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        // Live blog entries are fetched only while the fragment is attached, and
                        // are filtered to this tab.
                        if(response.getCategories().get(0).getId().equalsIgnoreCase("liveblog") && !liveBlogUrl.isEmpty()) {
                            liveBlogViewModel.loadData(liveBlogUrl);

                            if(getContext() != null)
                                liveBlogViewModel.getData().observe(getViewLifecycleOwner(), liveBlogResponse -> {
                                    if (liveBlogResponse != null) {
                                        liveBlogItems.clear();
                                        for(Liveblog item : liveBlogResponse.getLiveblog()) {
                                            // An entry is kept when its category or sub-category
                                            // id equals this tab's id, ignoring case.
                                            if (item.getCatId().equalsIgnoreCase(categoryId) || item.getSubCatId().equalsIgnoreCase(categoryId))
                                                liveBlogItems.add(item);
                                        }
                                    }
                                });
                        }

                        // Each emission, from this first load or from a refresh, replaces the
                        // three lists. Next pages are appended by loadMore instead.
                        newsListViewModel.loadData(finalInitialUrl);
                        newsListViewModel.getData().observe(getViewLifecycleOwner(), newsresponses -> {
                            swipeRefreshLayout.setRefreshing(false);

                            if (newsresponses != null) {
                                commonArticles.clear();
                                rectAds.clear();
                                commonArticlesNoAds.clear();
                                relatedArticles.clear();

                                for (Searchnewsresponse item : newsresponses) {
                                    String url;

                                    try {
                                        // Image URL: the medium size is tried first. A null
                                        // anywhere in that chain falls back to the first featured
                                        // media link, and any error there falls back to an empty
                                        // string.
                                        url = item.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl();
                                    } catch (NullPointerException ex) {

                                        try {

                                            url = item.getEmbedded().getWpFeaturedmedia().get(0).getLink();

                                        } catch (Exception e) {

                                            url = "";
                                        }
                                    }

                                    String postImageUrl;

                                    try {
                                        // Post image: the post thumbnail, falling back to the
                                        // image URL when it is missing, null or empty.
                                        postImageUrl = item.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getPostThumbnail().getSourceUrl();
                                    } catch (NullPointerException ex) {
                                        postImageUrl = url;
                                    }

                                    if (postImageUrl == null || postImageUrl.isEmpty())
                                        postImageUrl = url;

                                    String authorName = "";

                                    try {
                                        // The author falls back to the app's channel name.
                                        authorName = item.getEmbedded().getAuthor().get(0).getName();
                                    } catch (Exception ex) {
                                        authorName = Application.appChannelName;
                                    }

                                    String searchVideoKey = "";

                                    try {
                                        // The video search key is the first name in the second
                                        // term group, and stays empty when that is absent.
                                        searchVideoKey = item.getEmbedded().getWpTerm().get(1).get(0).getName();
                                    } catch (Exception ex) {

                                    }

                                    // The date's T separator becomes a space, so
                                    // yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss.
                                    CommonArticles article = new CommonArticles(
                                            item.getId(),
                                            item.getCategories().get(0),
                                            url,
                                            postImageUrl,
                                            item.getTitle().getRendered(),
                                            item.getLink(),
                                            item.getContent().getRendered(),
                                            item.getDate().replace("T", " "),
                                            authorName,
                                            searchVideoKey,
                                            item.getFormat()
                                    );

                                    // The same article goes into the ad-free list, the banner slot
                                    // list and the adapter list.
                                    commonArticlesNoAds.add(article);
                                    rectAds.add(article);
                                    commonArticles.add(article);


                                    // Related articles are capped at five for the city tab and ten
                                    // for other tabs.
                                    if (categoryId.equals("city")) {

                                        if (relatedArticles.size() < 5)
                                            relatedArticles.add(article);

                                    } else if (relatedArticles.size() < 10)
                                        relatedArticles.add(article);
                                }

                                loadView();
                                adapter.notifyDataSetChanged();

                                swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

                                // After a short delay the layout manager reports the laid-out
                                // rows. If more than nine articles came and the last row is
                                // already visible, no drag could reach the bottom, so the next
                                // page is requested here.
                                new Handler().postDelayed(() -> {

                                    if (!responseUrl && commonArticles.size() > 9){
                                    currentItems = manager.getChildCount();
                                    totalItems = manager.getItemCount();
                                    scrolledOutItems = manager.findFirstVisibleItemPosition();

                                    if (currentItems + scrolledOutItems == totalItems && !isPaginationLoading)
                                        loadMore();
                                }

                                }, 100);

                            } else {
                                // A null result shows whatever the list held, plus a toast.
                                loadView();
                                Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        return view;
    }



    /**
     * Returns the field itself, so the caller sees later ad placements.
     */
    public HashMap<Integer, Object> getAdPositionMap(){
        return this.adPositionMap;
    }

    /**
     * Walks the banner slot list from position and loads each AdView found there, adding it to the
     * adapter list once it loads. Each step moves to the next slot and uses one of count tries.
     */
    private void loadRectangularAd(int position, int count) {

        // A one-element array, so the ad listener callbacks can decrement the remaining tries.
        final int[] noOfTry = new int[]{count};

        // Past the end of the slot list: stop and show the list.
        if (position >= rectAds.size()) {
            loadView();
            return;
        }

        final Object item = rectAds.get(position);

        if (!(item instanceof AdView)) {

            // Next slot is 4 after slot 1, otherwise five further on, giving 1, 4, 9, 14. It is
            // tried only while tries remain and the slot lies before the last item.
            int index = position != 1 ? (position + 5) : 4;

            if (noOfTry[0] > 0 && rectAds.size() - 1 > index) {

                noOfTry[0] = noOfTry[0] - 1;
                loadRectangularAd(index, noOfTry[0]);

            } else {
                loadView();
            }

            return;
        }

        final AdView adView = (AdView) item;

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // A loaded banner goes into the adapter list at the same index as its slot and is
                // recorded as an ad position.
                commonArticles.add(position, adView);

                adPosition.add(position);

                adapter.notifyItemInserted(position);

                int index = position != 1 ? (position + 5) : 4;

                if (noOfTry[0] > 0 && rectAds.size() - 1 > index) {
                    noOfTry[0] = noOfTry[0] - 1;
                    loadRectangularAd(index, noOfTry[0]);
                } else {
                    loadView();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("SectionsActivity", "The previous banner ad failed to load. Attempting to load the next banner ad in the items list.");

                // A failed banner is left out, and the walk goes on to the next slot the same way.
                int index = position != 1 ? (position + 5) : 4;

                if (noOfTry[0] > 0 && rectAds.size() - 1 > index) {
                    noOfTry[0] = noOfTry[0] - 1;
                    loadRectangularAd(index, noOfTry[0]);
                } else {
                    loadView();
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());

        // The list is shown right away. The banner appears when onAdLoaded inserts it.
        loadView();
}


    /**
     * Hides the page-one spinner and shows the list. It only sets visibility, so the many calls
     * from load and ad steps do nothing more.
     */
    private void loadView() {

        try {

            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

             recyclerView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the loaded native ads into the adapter list every baseStep rows, starting at
     * toInsertPosition. Each placed ad is recorded in adPosition and numbered in adPositionMap. It
     * stops at totalNumOfAds or at the end of the list.
     */
    private void insertAdsInList(int toInsertPosition,int baseStep, int totalNumOfAds) {

        if (mNativeAds.size() <= 0) {
            loadView();
            return;
        }

        // -1 keeps the index where the last call stopped.
        if (toInsertPosition != -1)
            indexNative = toInsertPosition;

        for (UnifiedNativeAd item : mNativeAds) {
            try {
                if (!(commonArticles.get(indexNative) instanceof UnifiedNativeAd)) {
                    // maxNativeAds starts at 1, so with a total of 3 at most three ads are placed.
                    if (maxNativeAds <= totalNumOfAds) {

                        maxNativeAds++;

                        commonArticles.add(indexNative, item);

                        adapter.notifyItemInserted(indexNative);

                        lastAdPosition = indexNative;

                        adPosition.add(lastAdPosition);

                        adPositionMap.put(indexNative,new NativeAdModel(++nativeAdCount));
                    }
                }

            } catch (IndexOutOfBoundsException e) {
                // Running past the end of the list stops placement.
                break;
            }

            // The index moves on even when the slot was skipped, and inserted ads count toward
            // later indexes. Example: start 9, step 10 gives slots 9, 19, 29.
            indexNative = indexNative + baseStep;
        }
        loadView();
    }

    /**
     * Places loaded advance native ads into the adapter list, starting at toInsertPosition and
     * then every baseStep rows. Banners fill any shortfall. When no advance ad loaded, a single
     * banner is requested instead.
     */
    private void insertAdvanceAdsInList(int toInsertPosition,int baseStep, int totalNumOfAds) {

        if (mNativeAdvanceAds.size() <= 0) {

            // No ads loaded: the slot moves on (from 2 or below it jumps to 4, otherwise by
            // baseStep) or takes the requested slot. One banner is then asked for there while
            // fewer than six ads are counted.
            if (indexAdv > toInsertPosition) {

                if (indexAdv <= 2)
                    indexAdv = 4;

                else
                    indexAdv = indexAdv + baseStep;

            } else
                indexAdv = toInsertPosition;

            if (this.maxAds < 6) {
                getRectangularAds(indexAdv++,baseStep,1);
            }

            loadView();
            return;
        }

        if (toInsertPosition != -1)
          indexAdv = toInsertPosition;

        // maxAds is shared with banner slots. The loop breaks once it passes 6.
        for (int i = this.maxAds-1; i < mNativeAdvanceAds.size(); i++) {

            try {
                if (!(commonArticles.get(indexAdv) instanceof UnifiedNativeAd) && this.maxAds <= 6) {

                    UnifiedNativeAd item = mNativeAdvanceAds.get(i);

                    commonArticles.add(indexAdv, item);

                    maxAdvanceNativeAds++;

                    adapter.notifyItemInserted(indexAdv);

                    lastAdPosition = indexAdv;

                    adPosition.add(lastAdPosition);

                    adPositionMap.put(indexAdv,new AdvanceNativeAd(++nativeAdCount));

                    if (++this.maxAds > 6)
                        break;

                    // Slots at 2 or below jump to 4; later slots move on by baseStep.
                    if (indexAdv <= 2)
                        indexAdv = 4;

                    else
                        indexAdv = indexAdv +baseStep;
                }

            } catch (IndexOutOfBoundsException e) {
                break;
            }
        }

        // If fewer ads than requested were counted, banners fill the rest.
        if (this.maxAds < totalNumOfAds) {
            getRectangularAds(indexAdv,baseStep,totalNumOfAds-mNativeAdvanceAds.size());
        }
        loadView();
    }

    /**
     * Inserts up to numOfAds AdView placeholders into the banner slot list from currentPosition,
     * spaced by baseStep. It then starts loadRectangularAd with one try per placeholder. Example:
     * position 1, step 5, two ads, 20 items: placeholders at 1 and 4, count 2.
     */
    private void getRectangularAds(int currentPosition,int baseStep,int numOfAds) {

        try {

            // Nothing happens when the preferences turn banners off or the fragment has no
            // context.
            if (!prefManager.shouldShowRectangularAd()) return;

            if (context == null) return;

            int tempPosition = currentPosition;

            // number of ad views added to rectAds
            int count = 0;

            for (int i = 0; i < numOfAds; i++) {

                if(rectAds.size() <= tempPosition)
                    break;

                // Slot 0 moves to 1, so no banner is put before the first article.
                if (tempPosition == 0)
                    tempPosition = 1;

                // A slot that already holds a banner moves the insertion on.
                if (rectAds.get(tempPosition) instanceof AdView) {
                    if (tempPosition <= 2)
                        tempPosition = 4;

                    else
                        tempPosition = tempPosition + baseStep;
                }

                AdView mAdView = new AdView(context);
                mAdView.setAdSize(midRollAdSize);
                mAdView.setAdUnitId(prefManager.getRectangularBannerAdId());

                rectAds.add(tempPosition, mAdView);

                if (tempPosition <= 2)
                    tempPosition = 4;

                else
                    tempPosition = tempPosition + baseStep;

                // maxAds counts banner slots too, which limits how many advance native ads can
                // still be placed.
                maxAds++;

                count = i + 1;
            }

            // Banners load starting from the first slot, with one try per placeholder added.
            loadRectangularAd(currentPosition, count);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests up to totalNumOfAds native ads and places them with insertAdsInList. Earlier loaded
     * native ads are cleared first.
     */
    private void loadNativeAds(int baseIndex, int baseStep,int totalNumOfAds) {

        mNativeAds.clear();

        adLoader = new AdLoader.Builder(context, prefManager.getNativeAdId())
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);

                    mNativeAds.add(unifiedNativeAd);
                    // Ads are collected as they arrive and placed together once the loader reports
                    // the batch finished.
                    if (!adLoader.isLoading()) {
                        insertAdsInList(baseIndex,baseStep,totalNumOfAds);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        Log.e("NewNewsFragment", "The previous native ad failed to load. Attempting to"
                                + " load another.");

                        // On failure, whatever arrived is placed. If nothing loaded,
                        // insertAdsInList only shows the list.
                        insertAdsInList(baseIndex,baseStep,totalNumOfAds);

                    }
                }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), totalNumOfAds);
    }

    /**
     * Requests up to totalNumOfAds advance native ads and places them with insertAdvanceAdsInList.
     * Earlier loaded ads are not cleared here, which the loop start at maxAds - 1 relies on.
     */
    private void loadAdvanceNativeAds(int baseIndex, int baseStep,int totalNumOfAds) {

        adLoaderAdvance = new AdLoader.Builder(context, prefManager.getAdvanceNativeAdId())
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);

                    mNativeAdvanceAds.add(unifiedNativeAd);

                    // Placement waits until the loader reports the batch finished.
                    if (!adLoaderAdvance.isLoading()) {
                        insertAdvanceAdsInList(baseIndex,baseStep,totalNumOfAds);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        Log.e("SectionsActivity", "The previous native advance ad failed to load. Attempting to"
                                + " load another.");
                        insertAdvanceAdsInList(baseIndex,baseStep,totalNumOfAds);
                    }
                }).build();

        adLoaderAdvance.loadAds(new AdRequest.Builder().build(), totalNumOfAds);
    }

    /**
     * Fetches the page after currentPage and appends its articles to the three lists. The scroll
     * listener and the post-load check call it.
     */
    private void loadMore() {

        // Clearing the drag flag means another drag is needed before the next page.
        isScrolling = false;

        categoryId = response.getSections().get(tabIndex).getId();
        section  = response.getSections().get(tabIndex).getSection();
        strSearch = "search";

        String mUrl = "";

        try {

            if (categoryId.equals("web_view")){
                return;
            }else{
                // The page after currentPage is asked for, so the first call after the initial load
                // asks for page 2. currentPage moves on only when that page has come.
                mUrl = newsListUrl + categoryId + "&" + pageIndexKey + "=" + (currentPage + 1) + "&" + pageSizeKey + "=" + response.getPerPageSize() + response.getPostsApiSuffix();
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        // Kept in the field so a refresh can cancel it.
        newsResponseCall = apiService.getNewsResponse(mUrl);

        isPaginationLoading = true;

        progressBarPagination.setVisibility(View.VISIBLE);

        newsResponseCall.enqueue(new Callback<List<Searchnewsresponse>>() {
            @Override
            public void onResponse(Call<List<Searchnewsresponse>> call, Response<List<Searchnewsresponse>> response) {

                isPaginationLoading = false;

                progressBarPagination.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    // The counter moves only when a page arrives.
                    currentPage++;

                    // A successful response with no body throws here.
                    for (Searchnewsresponse item : Objects.requireNonNull(response.body())) {

                        String url;

                        try {
                            url = item.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl();
                        } catch (NullPointerException ex) {

                            try {

                                url = item.getEmbedded().getWpFeaturedmedia().get(0).getLink();

                            } catch (Exception e) {

                                url = "";
                            }

                        }

                        String postImageUrl;
                        try {
                            postImageUrl = item.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getPostThumbnail().getSourceUrl();
                        } catch (NullPointerException ex) {
                            postImageUrl = url;
                        }

                        if (postImageUrl == null || postImageUrl.isEmpty())
                            postImageUrl = url;

                        String authorName;

                        try {
                            authorName = item.getEmbedded().getAuthor().get(0).getName();

                        } catch (Exception ex) {
                            authorName = Application.appChannelName;
                        }

                        String searchVideoKey = "";

                        try {
                            searchVideoKey = item.getEmbedded().getWpTerm().get(1).get(0).getName();
                        } catch (Exception ex) {

                        }

                        CommonArticles article = new CommonArticles(
                                item.getId(),
                                item.getCategories().get(0),
                                url,
                                postImageUrl,
                                item.getTitle().getRendered(),
                                item.getLink(),
                                item.getContent().getRendered(),
                                item.getDate().replace("T", " "),
                                authorName,
                                searchVideoKey,
                                item.getFormat()
                        );

                        // New articles are appended after all current items, ads included.
                        // relatedArticles is not extended.
                        commonArticles.add(article);
                        rectAds.add(article);
                        commonArticlesNoAds.add(article);
                    }

                    loadView();
                    adapter.notifyDataSetChanged();

                } else {
                    // A non-successful page response only resets the loading state. The page
                    // counter stays, so the next attempt asks for the same page.
                    loadView();
                    progressBarPagination.setVisibility(View.GONE);
                    isPaginationLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Searchnewsresponse>> call, Throwable t) {
                progressBarPagination.setVisibility(View.GONE);
                t.printStackTrace();
                isPaginationLoading = false;
                // Failures only reset the loading flag, so the next drag to the bottom tries
                // again. A page cancelled by a refresh is no failure to show.
                if (!call.isCanceled())
                    Toast.makeText(context, "Failed to load next page", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onResume() {

        // Banners in the list follow the fragment's lifecycle: they are resumed here and paused in
        // onPause.
        for (Object item : commonArticles) {
            if (item instanceof AdView)
                ((AdView) item).resume();
        }

        // Redraws so rows pick up the current bookmark state.
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // ViewModelProviders returns the same fragment-scoped instance as the field.
        BookmarksViewModel bookmarksViewModel = ViewModelProviders.of(this).get(BookmarksViewModel.class);

        // The observer of the previous resume is removed, so one observer refills the list.
        bookmarksViewModel.getBookmarks().removeObservers(this);
        bookmarksViewModel.getBookmarks().observe(this, bookmarks -> {

            // Bookmarks are refilled in place because the adapter holds this same list.
            if (bookmarks != null) {
                this.bookmarks.clear();
                adapter.notifyDataSetChanged();
                this.bookmarks.addAll(bookmarks);
                adapter.notifyDataSetChanged();
            }
        });

        super.onResume();
    }

    @Override
    public void onPause() {

        // Pauses each banner held in the adapter list.
        for (Object ads : commonArticles) {
            if (ads instanceof AdView)
                ((AdView) ads).pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter list is emptied with the view. A new view rebuilds it from the view models'
        // data.
        if(commonArticles != null){
            commonArticles.clear();
        }
    }

            @Override
    public void onDestroy() {

        // Destroys each banner still held in the adapter list.
        for (Object ads : commonArticles) {
            if (ads instanceof AdView)
                ((AdView) ads).destroy();
        }

        super.onDestroy();
    }
}
