/*
 * Shows the article list for one section chosen from a DashboardResponse passed in the intent:
 * either a navigation-drawer menu entry (possibly a submenu) or a dashboard category. onCreate
 * sets up the banner, the adapter and the listeners. populateList then builds the first-page URL
 * and asks SectionsVIewModel to load it, and the observer turns each Searchnewsresponse into a
 * CommonArticles and fills the parallel lists. Reaching the end of the list calls loadMore, which
 * fetches the next page through ApiService and appends it. Pull-to-refresh resets the counters and
 * reloads the first page. commonArticles is shared with the adapter and can also hold ad objects,
 * placed at slots recorded in adPosition and adPositionMap.
 */
package com.apps.tv9live.tv9liveapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apps.tv9live.tv9liveapp.CommonAdapters.NewNewsListAdapter1;
import com.apps.tv9live.tv9liveapp.Database.Bookmark;
import com.apps.tv9live.tv9liveapp.Database.BookmarksViewModel;
import com.apps.tv9live.tv9liveapp.ModelClasses.AdvanceNativeAd;
import com.apps.tv9live.tv9liveapp.ModelClasses.CommonArticles;
import com.apps.tv9live.tv9liveapp.ModelClasses.LiveBlog.Liveblog;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.DashboardResponse;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.newNewModelList.Searchnewsresponse;
import com.apps.tv9live.tv9liveapp.Retrofit.ApiClient;
import com.apps.tv9live.tv9liveapp.Retrofit.ApiService;
import com.apps.tv9live.tv9liveapp.ViewModels.LiveBlogViewModel;
import com.apps.tv9live.tv9liveapp.ViewModels.SectionsVIewModel;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All state lives in fields; onSaveInstanceState clears its bundle, so a recreated activity
 * rebuilds from the intent extras.
 */
public class SectionsActivity extends AppCompatActivity {

    private boolean isShowing = true;
    @BindView(R.id.up_button)
    ImageView upButton;

    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.loading_progress)
    ProgressBar progressBar;
    @BindView(R.id.loading_progress_pagination)
    ProgressBar progressBarPagination;

    @BindView(R.id.search_button)
    ImageView searchButton;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Index in commonArticles where insertAdvanceAdsInList last placed a native advance ad.
     */
    private int lastAdPosition;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SectionsVIewModel sectionsVIewModel;
    private LiveBlogViewModel liveBlogViewModel;
    /**
     * Dashboard configuration from the intent extra "response": menu and category entries, the
     * posts API prefix and suffix, the page keys, the page size and the search API.
     */
    private DashboardResponse response;
    private NewNewsListAdapter1 adapter;
    /**
     * When true, position indexes getMenu(); otherwise it indexes getCategories().
     */
    private boolean isFromNav;
    /**
     * Set when the menu entry carries its own URL. Both the scroll listener and the delayed check
     * skip loadMore while it is true, so such lists are never paged.
     */
    private boolean responseUrl = false;
    /**
     * Starts as the intent position; populateList overwrites it with subPosition for submenu
     * entries. Pagination runs only while it is above zero, so the entry at index 0 never pages.
     */
    private int position;
    private int subPosition;
    private ApiService apiService;
    /**
     * Becomes true on a touch drag and false again in loadMore, so each dragging gesture that
     * reaches the end asks for at most one page.
     */
    private boolean isScrolling = false;
    /**
     * Layout-manager snapshot: attached children, total adapter items and first visible index.
     * Their sum equalling the total means the last item is on screen.
     */
    private int currentItems;
    private int totalItems;
    private int scrolledOutItems;
    /**
     * True while a loadMore request is in flight; it blocks another page request until onResponse
     * or onFailure clears it.
     */
    private boolean isPaginationLoading = false;
    /**
     * Posts API prefix plus the section id, set only on populateList's built-URL branch; loadMore
     * appends page parameters to it.
     */
    private String url;
    /**
     * Last page merged into the list; the URL built in populateList asks for page 1.
     */
    private int currentPage = 1;
    /**
     * Section id from the menu or category entry. An id containing the text "null" turns
     * pagination off and, for categories, selects the entry's own URL.
     */
    private String id;
    /**
     * Latest page request, kept so that refresh and populateList can cancel it.
     */
    private Call<List<Searchnewsresponse>> newsResponseCall;
    private String pageSizeKey;
    private String pageIndexKey;
    /**
     * List the adapter shows: articles in feed order, with ad objects inserted at ad slots. The
     * positions handed to the click and bookmark listeners index this list.
     */
    private ArrayList<Object> commonArticles = new ArrayList<>();
    /**
     * Copy of the article order into which getRectangularAds inserts AdView placeholders;
     * loadRectangularAd walks it to load each banner.
     */
    private ArrayList<Object> rectAds = new ArrayList<>();
    /**
     * Articles only, in feed order; the window passed to StoryPagesActivity is taken from here.
     */
    private ArrayList<Object> commonArticlesNoAds = new ArrayList<>();
    /**
     * Reused buffer for the articles sent to the story screen; it is cleared before each click
     * fills it.
     */
    private ArrayList<Object> storyArticles = new ArrayList<>();

    @BindView(R.id.adView)
    RelativeLayout adContainer;
    private AdView adView;
    /**
     * Size given to every in-list banner that getRectangularAds creates.
     */
    private AdSize midRollAdSize = AdSize.MEDIUM_RECTANGLE;
    /**
     * Same list instance the adapter receives. onResume refills it, and the bookmark handler
     * searches it to choose between delete and insert.
     */
    private ArrayList<Bookmark> bookmarks = new ArrayList<>();
    private BookmarksViewModel bookmarksViewModel;
    /**
     * Filled by the loader built in callAdLoader.
     */
    private ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private PrefManager prefManager;
    /**
     * Filled by loadAdvanceNativeAds; insertAdvanceAdsInList reads it starting at index maxAds -
     * 1.
     */
    private ArrayList<UnifiedNativeAd> mNativeAdvanceAds = new ArrayList<>();
    private AdLoader.Builder builder;
    private AdLoader adLoader,adLoaderAdvance;
    private ArrayList<Object> relatedArticles = new ArrayList<>();
    /**
     * maxAds counts placed ads starting from 1. Both native-advance and banner placement stop once
     * it passes 6.
     */
    private int maxNativeAds,maxAdvanceNativeAds,maxAds;
    private int indexNative,indexRect,indexAdv,lastRectAd;
    /**
     * Pre-incremented for each placed native advance ad, so the first AdvanceNativeAd gets number
     * 0.
     */
    private int nativeAdCount = -1;
   /**
    * Map from list index to AdvanceNativeAd, handed to the adapter at construction and filled in
    * place afterwards.
    */
   public HashMap<Integer,Object> adPositionMap;
    /**
     * Indices where ads were inserted, in insertion order; it is sorted before a story opens.
     */
    private ArrayList<Integer>adPosition;

    private boolean isNative = true;
    /**
     * First-page URL from populateList. Refresh reloads it and the story screen receives it.
     */
    private String finalInitialUrl;
    private String finalTitle;
    /**
     * Live blog entries filtered for this section. The adapter receives this instance, so it is
     * refilled in place rather than replaced.
     */
    private ArrayList<Object>liveBlogItems;
    /**
     * Stays empty unless the first category has id liveblog and a non-empty URL; while empty, no
     * live blog is loaded.
     */
    private String liveBlogUrl = "";


    /**
     * Pull-to-refresh resets the ad counters and the page count to their onCreate values, cancels
     * a next page still loading and reloads the first-page URL, plus the live blog when it applies.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a connection the spinner stops and nothing is reset.
            if (!Commons.isConnectedToInternet(SectionsActivity.this)) {
                Toast.makeText(SectionsActivity.this, "Internet connection is not available", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (progressBar != null){
                progressBar.setVisibility(View.VISIBLE);
            }
            // The swipe spinner goes away at once; the central progressBar shown above stands in
            // until loadView hides it.
            swipeRefreshLayout.setRefreshing(false);
            // These are the same start values onCreate sets, so ad placement begins again from the
            // top.
            maxNativeAds = 1;
            indexNative = 9;
            maxAds = 1;
            indexRect = 1;
            maxAdvanceNativeAds = 1;
            indexAdv = 1;
            lastRectAd = 1;
            if (response.getCategories().get(0).getId().equalsIgnoreCase("liveblog")&&!liveBlogUrl.isEmpty()){
                liveBlogViewModel.loadData(liveBlogUrl);
            }

            if (newsResponseCall!=null){
                newsResponseCall.cancel();
            }
            currentPage = 1;
            // The observer registered in onCreate receives this result; no new observer is added
            // here.
            sectionsVIewModel.loadData(finalInitialUrl);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);

        // Created before the adapter, which is handed this same map and list storage.
        adPositionMap = new HashMap<>();
        adPosition = new ArrayList<>();
        adPositionMap.clear();
        adPosition.clear();
        liveBlogItems = new ArrayList<>();
        maxAds = 1;
        maxNativeAds = 1;
        indexNative = 9;
        maxAdvanceNativeAds = 1;
        indexAdv = 1;
        indexRect = 1;
        lastRectAd = 1;
        prefManager = new PrefManager(this);
        // The banner is added only when PrefManager enables it; otherwise its container is hidden.
        if (prefManager.shouldShowBannerAd()){
            adView = new AdView(this);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(prefManager.getBannerAdId());
            adContainer.addView(adView);
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    if (adContainer!=null){
                        adContainer.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (adContainer!=null){
                        adContainer.setVisibility(View.GONE);
                    }
                    if (swipeRefreshLayout!=null){
                        swipeRefreshLayout.setPadding(0,0,0,0);
                    }

                }
            });
            // Bottom padding makes room for the banner so the last list items aren't covered.
            // onAdFailedToLoad removes it when no ad arrives.
            swipeRefreshLayout.setPadding(0,0,0,108);
            // A disabled AdView gets no padding, and its container is hidden at once.
            if (!adView.isEnabled()){
                swipeRefreshLayout.setPadding(0,0,0,0);
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
        if (prefManager.shouldShowNativeAd()){
            callAdLoader();
        }
        // Vector icons are set in code; a failure is logged and onCreate carries on.
        try {
            upButton.setImageDrawable((VectorDrawableCompat.create(getResources(),R.drawable.ic_arrow_back_white,null)));
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            searchButton.setImageDrawable((VectorDrawableCompat.create(getResources(),R.drawable.ic_search,null)));
        } catch (Exception e){
            e.printStackTrace();
        }

        // Deserialized dashboard that populateList and every listener below read from.
        response = (DashboardResponse) getIntent().getSerializableExtra("response");
        responseUrl = false;
        isFromNav = getIntent().getBooleanExtra("from_nav_drawer",false);
        apiService = ApiClient.getApiService();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Both default to -1. Only a missing position aborts, and subPosition is read only for
        // submenu entries.
        position = getIntent().getIntExtra("position",-1);
        subPosition = getIntent().getIntExtra("sub_position",-1);
        if (position == -1){
            //something went wrong while receiving intent data
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // super.onBackPressed bypasses this class's override, and finish then closes the activity.
        upButton.setOnClickListener(v -> {
            super.onBackPressed();
            finish();
        });
        // Scoped to this activity, so the loaded data survives configuration changes.
        sectionsVIewModel = ViewModelProviders.of(this).get(SectionsVIewModel.class);
        liveBlogViewModel = ViewModelProviders.of(this).get(LiveBlogViewModel.class);
        // Only the first category decides whether a live blog exists, whichever section is shown.
        if (response.getCategories().get(0).getId().equalsIgnoreCase("liveblog")&&
                !response.getCategories().get(0).getUrl().isEmpty()){
            liveBlogUrl = response.getCategories().get(0).getUrl();
        }

            // commonArticles, bookmarks, adPositionMap and liveBlogItems are later changed in
            // place and followed by notify calls.
            adapter = new NewNewsListAdapter1(commonArticles, this, bookmarks,adPositionMap,"",liveBlogItems,liveBlogUrl);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Hidden until loadView runs after the first result or failure.
        recyclerView.setVisibility(View.GONE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This ListView constant has the same value, 1, as RecyclerView's dragging state,
                // so it marks a user drag.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pagination applies only to sections past index 0 whose URL was built from the
                // posts API.
                if (position > 0 ){
                    if (!responseUrl) {
                        currentItems = manager.getChildCount();
                        totalItems = manager.getItemCount();
                        scrolledOutItems = manager.findFirstVisibleItemPosition();
                        // Example: 6 children on screen, first visible index 14 and 20 items in
                        // all gives 6 + 14 = 20, so the end is reached.
                        if (isScrolling && (currentItems + scrolledOutItems == totalItems)) {
                            if (isPaginationLoading) {
                                return;
                            }
                            // Sections whose id contains "null" load a fixed URL without page
                            // parameters, so they never page.
                            if (!id.contains("null"))
                            loadMore();
                        }
                    }
                }
            }
        });
        bookmarksViewModel = ViewModelProviders.of(this).get(BookmarksViewModel.class);
        // Toggles the bookmark. A stored bookmark with this article id is deleted; otherwise the
        // item at the given position is saved as a new one.
        adapter.setOnBookmarkButtonClickListener((view, articleId, position) -> {
            boolean deleted = false;
            for (Bookmark bookmark : bookmarks){
                if (bookmark.getArticleId() == articleId){
                    bookmarksViewModel.delete(bookmark);
                    deleted = true;
                    break;
                }
            }
            if (!deleted){
                CommonArticles article;
                // The position can point at an ad object. The cast then fails, and the handler
                // stops with a message.
                try {
                    article = (CommonArticles) commonArticles.get(position);
                } catch (ClassCastException e){
                    Toast.makeText(this, "Couldn't able to bookmark", Toast.LENGTH_SHORT).show();
                    return;
                }

                bookmarksViewModel.insert(new Bookmark(article.getId(),article.getCategoryId(),
                        article.getImg(),article.getPostImg(),article.getTitle(),
                        article.getLink(),article.getContent(),article.getPublishedDate(),
                        article.getAuthorName(),article.getSearchVideoKey(),article.getFormatType()));
            Toast.makeText(this, "Bookmark saved", Toast.LENGTH_SHORT).show();
            }
        });

        searchButton.setOnClickListener(v -> {
            // Search opens only when the dashboard provides a non-empty search API; otherwise the
            // tap does nothing.
            if (response.getSearchApi() != null && !response.getSearchApi().isEmpty()){
                Intent intent = new Intent(SectionsActivity.this,SearchActivity.class);
                intent.putExtra("search_api_url",response.getSearchApi());
                intent.putExtra("posts_api_suffix",response.getPostsApiSuffix());
                startActivity(intent);
                Commons.logSearchClicked(mFirebaseAnalytics);
            }
        });

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            try {
                // Taps on ad rows are ignored.
                if (!(commonArticles.get(position) instanceof CommonArticles)) return;
                CommonArticles article = (CommonArticles) commonArticles.get(position);
                // Analytics records whether the story came from the drawer menu or from a
                // category.
                if (isFromNav){
                    Commons.storyOpenedAnalytics(mFirebaseAnalytics,"menu",article.getTitle());
                } else {
                    Commons.storyOpenedAnalytics(mFirebaseAnalytics,"category",article.getTitle());
                }
                try {
                    Collections.sort(adPosition);
                    Intent intent = new Intent(this, StoryPagesActivity.class);
                    storyArticles.clear();
                    // Sends up to six articles: three before the click and two after. Example:
                    // position 10 gives min 7 and max 13, so items 7 to 12 with itemPosition 3;
                    // position 1 gives min 0 and itemPosition 1.
                    int min = Math.max(position - 3,0);
                    int max = Math.min(position + 3,commonArticlesNoAds.size());
                    for (int i=min;i<max;i++){
                        storyArticles.add(commonArticlesNoAds.get(i));
                    }
                    intent.putExtra("articleList",storyArticles);
                    intent.putExtra("itemPosition",position-min);
                    intent.putExtra("position",position);
                    intent.putExtra("responseUrl",finalInitialUrl);
                    startActivity(intent);
                } catch (Exception e){
                    Log.d("Crash",e.getMessage()+"jordan");
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        });

        // Sets id, url and finalInitialUrl and starts the first load; the observer below receives
        // that result.
        populateList(position);
        // Each delivery replaces the lists with a fresh first page, so a refresh drops the pages
        // that loadMore appended.
        sectionsVIewModel.getData().observe(this, articlesItems -> {
            swipeRefreshLayout.setRefreshing(false);
            if (articlesItems!=null){
                commonArticles.clear();
                rectAds.clear();
                commonArticlesNoAds.clear();
                relatedArticles.clear();
                for (Searchnewsresponse article : articlesItems){
                    String image = "";
                    String postImage ="";
                    String authorName = "";
                    String searchVideoKey = "";
                    CommonArticles articles;
                    try {
                        // Image source: the medium size, or the full size when medium throws a
                        // NullPointerException, or else empty.
                        image = article.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl();
                    } catch (NullPointerException e){
                        try {
                            image = article.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl();
                        } catch (Exception f){
                            image = "";
                        }
                    }
                    try {
                        // The post image uses the post-thumbnail size and falls back to image when
                        // that is missing, null or empty.
                        postImage = article.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getPostThumbnail().getSourceUrl();
                    } catch (NullPointerException e){
                        postImage = image;
                    }
                    if (postImage==null||postImage.isEmpty()){
                        postImage = image;
                    }


                    try {
                        // Missing author data falls back to the app's channel name.
                        authorName = article.getEmbedded().getAuthor().get(0).getName();
                    } catch (Exception e){
                        authorName = Application.appChannelName;
                    }
                    try {
                        // Video key is the first term of the second taxonomy group; it stays empty
                        // when absent.
                        searchVideoKey = article.getEmbedded().getWpTerm().get(1).get(0).getName();
                    } catch (Exception e){

                    }
                    // Keeps only the first category id, and the T between date and time becomes a
                    // space.
                    articles  = new CommonArticles(article.getId(),article.getCategories().get(0),image,
                            postImage,article.getTitle().getRendered(),article.getLink(),
                            article.getContent().getRendered(),article.getDate().replace("T"," "),
                            authorName,searchVideoKey,article.getFormat());
                    commonArticles.add(articles);
                    rectAds.add(articles);
                    commonArticlesNoAds.add(articles);

                    // The check allows adding while size is 0 to 4, so relatedArticles holds at
                    // most the first five articles.
                    if (relatedArticles.size() <= 4 ){
                        relatedArticles.add(new CommonArticles(article.getId(),article.getCategories().get(0),image,
                                postImage,article.getTitle().getRendered(),article.getLink(),
                                article.getContent().getRendered(),article.getDate().replace("T"," "),
                                authorName,searchVideoKey,article.getFormat()));
                    }
                }

                loadView();

                adapter.notifyDataSetChanged();

                swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
                // The refresh listener is attached only after a successful load, so
                // pull-to-refresh does nothing before then.
                swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

                // After 100 ms, if a first page of more than nine items fits entirely on screen,
                // the next page is requested without waiting for a scroll.
                new Handler().postDelayed(() -> {
                    if (position > 0 ){
                        if (!responseUrl &&commonArticles.size() > 9) {
                            currentItems = manager.getChildCount();
                            totalItems = manager.getItemCount();
                            scrolledOutItems = manager.findFirstVisibleItemPosition();
                            if ((currentItems + scrolledOutItems == totalItems)) {
                                if (!id.contains("null") && !isPaginationLoading)
                                    loadMore();
                            }
                        }
                    }
                },100);

            } else {
                // Null data hides the spinner and shows the list as it is, with an error message.
                loadView();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
            }
        });

    }



    /**
     * Reloads the bottom banner at an anchored adaptive size. It uses adView, which onCreate
     * creates only when banner ads are enabled.
     */
    private void loadBannerBottom(){
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. Example: 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Resolves the section title and id, picks the first-page URL and starts the section load,
     * plus the live blog load when configured.
     */
    private void populateList(int position) {
        if (isFromNav){
            if (response.getMenu().get(position).getIsSubMenu()){
                setTitle(response.getMenu().get(position).getSubMenu().get(subPosition).getSectionName());
                id = response.getMenu().get(position).getSubMenu().get(subPosition).getId();
                // For submenus the field position becomes subPosition, which then gates
                // pagination; the parameter position still indexes the menu below.
                this.position = subPosition;
            } else {
                setTitle(response.getMenu().get(position).getSectionName());
                id = response.getMenu().get(position).getId();
            }
        } else {
            setTitle(response.getCategories().get(position).getCategory());
            id = response.getCategories().get(position).getId();
        }

        progressBar.setVisibility(View.VISIBLE);
        // A page request still in flight is cancelled before the first page loads.
        if (newsResponseCall!=null){
            newsResponseCall.cancel();
        }
        progressBarPagination.setVisibility(View.GONE);
        String finalUrl ="";
        // URL precedence: the submenu URL, then the menu URL, then the category URL for categories
        // whose id contains "null", and otherwise a posts API URL built from id.
        if (isFromNav && response.getMenu().get(position).getIsSubMenu() &&
                !response.getMenu().get(position).getSubMenu().get(subPosition).getUrl().isEmpty()){
            finalUrl = response.getMenu().get(position).getSubMenu().get(subPosition).getUrl();
            responseUrl = true;
        } else if (isFromNav &&!response.getMenu().get(position).getUrl().isEmpty()){
            responseUrl = true;
            finalUrl = response.getMenu().get(position).getUrl();
        } else {
            if (id.contains("null")&&!isFromNav){
                finalUrl = response.getCategories().get(position).getUrl();
            } else {
                url = response.getPostsApiPrefix();
                url += id;
                pageSizeKey = response.getPageSizeKey();
                pageIndexKey = response.getPageIndexKey();

                // Example with prefix P, id 12, index key page, size key per_page, page size 10
                // and suffix S, while currentPage is 1: P12&page=1&per_page=10S.
                finalUrl = url +"&"+pageIndexKey+"="+currentPage+"&"+pageSizeKey+"="+response.getPerPageSize()+response.getPostsApiSuffix();
            }

        }
        finalInitialUrl = finalUrl;
        // The live blog observer is attached once here; refresh only calls loadData again and
        // reuses it.
        if (response.getCategories().get(0).getId().equalsIgnoreCase("liveblog")&&!liveBlogUrl.isEmpty()){
            liveBlogViewModel.loadData(liveBlogUrl);
            liveBlogViewModel.getData().observe(this, response -> {
                // A null result leaves the previous live blog entries in place.
                if (response!=null){
                    liveBlogItems.clear();
                    // keep only live blog entries that belong to this section
                    for (Liveblog liveblog : response.getLiveblog()){
                        if (liveblog.getCatId().equalsIgnoreCase(id)||liveblog.getSubCatId().equalsIgnoreCase(id)){
                            liveBlogItems.add(liveblog);
                        }
                    }
                }
            });

        }
        sectionsVIewModel.loadData(finalUrl);
    }

    /**
     * Requests native ads with the native ad unit from PrefManager. Each delivered ad is appended
     * to mNativeAds, and a failure is only logged.
     */
    private void callAdLoader(){
        builder = new AdLoader.Builder(this, prefManager.getNativeAdId());
        adLoader = builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    mNativeAds.add(unifiedNativeAd);
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("SectionActivity","The previous native ad failed to load. Attempting to load another.");
            }
        }).build();
        // Asks the loader for up to five ads in one request.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }



    /**
     * Asks for the page after currentPage, so the first call fetches page 2; currentPage moves on
     * only when that page has come. Results are appended to the existing lists without clearing
     * them.
     */
    private void loadMore(){
        // Another page now needs a new touch scroll before the scroll listener asks again.
        isScrolling = false;
        // Built from url, so it depends on populateList having taken the posts API branch.
        String pageUrl = url + "&" + pageIndexKey+"="+(currentPage + 1)+"&"+pageSizeKey+"="+response.getPerPageSize()+response.getPostsApiSuffix();
        // Goes straight to ApiService, bypassing SectionsVIewModel, so the observer in onCreate
        // never sees these pages.
        newsResponseCall = apiService.getNewsResponse(pageUrl);
        isPaginationLoading = true;
        progressBarPagination.setVisibility(View.VISIBLE);
        newsResponseCall.enqueue(new Callback<List<Searchnewsresponse>>() {
            @Override
            public void onResponse(Call<List<Searchnewsresponse>> call, Response<List<Searchnewsresponse>> response) {
                isPaginationLoading = false;
                progressBarPagination.setVisibility(View.GONE);
                if (response.isSuccessful()){
                    // An empty body ends the call without advancing currentPage.
                    if (response.body()==null){
                        return;
                    }
                    // Advanced before conversion, so the next request asks for the page after this
                    // one.
                    currentPage++;
                    for (Searchnewsresponse articles : response.body()) {
                        String image = "";
                        String postImage ="";
                        String authorName = "";
                        String searchVideoKey = "";
                        CommonArticles article = null;
                        try {
                            // Same image, post-image, author and video-key fallbacks as the
                            // first-page conversion in onCreate.
                            image = articles.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl();
                        } catch (NullPointerException e){
                            try {
                               image = articles.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl();

                            } catch (Exception f){
                                image = "";
                            }
                        }
                        try {
                            postImage = articles.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getPostThumbnail().getSourceUrl();
                        } catch (NullPointerException e){
                            postImage = image;
                        }
                        if (postImage==null||postImage.isEmpty()){
                            postImage = image;
                        }

                        try {
                            authorName = articles.getEmbedded().getAuthor().get(0).getName();
                        } catch (Exception e){
                            authorName = Application.appChannelName;
                        }
                        try {
                            searchVideoKey = articles.getEmbedded().getWpTerm().get(1).get(0).getName();
                        } catch (Exception e){

                        }
                        article  = new CommonArticles(articles.getId(),
                                articles.getCategories().get(0),
                                image,
                                postImage,
                                articles.getTitle().getRendered(),
                                articles.getLink(),
                                articles.getContent().getRendered(),
                                articles.getDate().replace("T"," "),
                                authorName,
                                searchVideoKey,
                                articles.getFormat());
                        // Appended to all three lists; relatedArticles gets nothing from later
                        // pages.
                        commonArticles.add(article);
                        rectAds.add(article);
                        commonArticlesNoAds.add(article);
                    }

                    loadView();
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-2xx reply leaves currentPage unchanged, so the next trigger requests
                    // the same page again.
                    progressBarPagination.setVisibility(View.GONE);
                    isPaginationLoading = false;
                    Toast.makeText(SectionsActivity.this, "Couldn't load stories at this time", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Searchnewsresponse>> call, Throwable t) {
                progressBarPagination.setVisibility(View.GONE);
                t.printStackTrace();
                isPaginationLoading = false;
                // A page cancelled by a refresh or a new section is no failure to show.
                if (!call.isCanceled())
                    Toast.makeText(SectionsActivity.this, "Failed to load stories at this time", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Walks rectAds along the ad-slot sequence 1, 4, 9, 14 and so on, starting at position. It
     * loads each AdView placeholder it finds and inserts it into commonArticles once loaded, and
     * adNo bounds how many further slots are visited.
     */
    private void loadRectangularAd(int position,int adNo){

        // One-element array so that the listener callbacks, which run later, decrement the same
        // remaining count.
        int[] noOfTry = {adNo};
        // Past the end there is nothing to load; the list is simply shown.
        if (position >= rectAds.size()){
            loadView();
            return;
        }
        int finalPosition;
        Object tObject = rectAds.get(position);
        if (!(tObject instanceof AdView)) {
            // the next ad slot follows the first one at 4, then every 5 items
            if (position==1){
                finalPosition = 4;
            } else {
                finalPosition = position+5;
            }
            // Stops when no tries remain or the next slot is not before the last index. Example:
            // with 10 entries, slot 9 fails 9 < 9 and ends the walk.
            if (!(noOfTry[0] > 0 && finalPosition < rectAds.size() - 1)){
               loadView();
               return;
            }
            --noOfTry[0];
            loadRectangularAd(finalPosition,noOfTry[0]);
            return;
        }
        AdView adView = (AdView) tObject;
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner goes into the displayed list at its rectAds index, and the next load
                // starts from this callback, so banners are placed one after another.
                commonArticles.add(position, adView);
                adPosition.add(position);
                adapter.notifyItemInserted(position);
                int finalPosition;
                if (position==1){
                    finalPosition = 4;
                } else {
                    finalPosition = position+5;
                }
                if (noOfTry[0] > 0 && finalPosition < rectAds.size() - 1){
                    loadRectangularAd(finalPosition,--noOfTry[0]);
                } else {
                   loadView();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("SectionsActivity", "The previous banner ad failed to load. Attempting to load the next banner ad in the items list.");
                int finalPosition;
                if (position==1){
                    finalPosition = 4;
                } else {
                    finalPosition = position+5;
                }
                if (noOfTry[0] > 0 && finalPosition < rectAds.size() - 1){
                    loadRectangularAd(finalPosition,--noOfTry[0]);
                } else {
                    loadView();
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The list is shown right away while the banner loads.
        loadView();
    }

    /**
     * Hides the central spinner and reveals the list. It is called after every load path and ad
     * step, and repeated calls re-apply the same visibility.
     */
    private void loadView(){
        try {
            if (progressBar!=null){
                progressBar.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Places delivered native advance ads into commonArticles, starting at index, or at indexAdv
     * when index is -1. Slots step to 4 after a slot at 2 or below, then by modulo. Each slot is
     * recorded in adPosition and adPositionMap, and with no native ads one banner is requested
     * through getRectangularAds instead.
     */
    private void insertAdvanceAdsInList(int index,int modulo,int size){

        // With no native ads, indexAdv moves one slot on if it is already past index, or else
        // starts at index. Then one banner is requested there while no more than six ads are
        // counted.
        if (mNativeAdvanceAds.size()<=0){
          if (indexAdv>index){
              if (indexAdv<=2){
                  indexAdv = 4;
              } else {
                  indexAdv+=modulo;
              }
          } else {
              indexAdv = index;
          }
          if (maxAds<=6){
              // indexAdv is passed first and incremented afterwards.
              getRectangularAds(indexAdv++,modulo,1);
          }
            loadView();
            return;
        }
        if (index!=-1){
            indexAdv = index;
        }

        // Starts at maxAds - 1 so that ads used by an earlier call are skipped; since maxAds
        // starts at 1, the first call begins with ad 0.
        for (int i = maxAds-1; i < mNativeAdvanceAds.size(); i++) {
            try {
                // A slot already holding a native ad skips this ad and leaves indexAdv unchanged.
                if ((commonArticles.get(indexAdv) instanceof UnifiedNativeAd)) {
                    continue;
                }
                if (maxAds <= 6) {
                    UnifiedNativeAd unifiedNativeAd = mNativeAdvanceAds.get(i);
                    commonArticles.add(indexAdv, unifiedNativeAd);
                    maxAdvanceNativeAds++;
                    adapter.notifyItemInserted(indexAdv);
                    lastAdPosition = indexAdv;
                    adPosition.add(indexAdv);
                    adPositionMap.put(indexAdv,new AdvanceNativeAd(++nativeAdCount));
                    // maxAds counts from 1, so at most six ads are placed before the loop breaks.
                    if (++maxAds > 6) {
                        break;
                    }
                    // Example with index 1 and modulo 5: the first three ads go to slots 1, 4 and
                    // 9 and get numbers 0, 1 and 2.
                    if (indexAdv<=2) {
                        indexAdv = 4;
                    } else {
                        indexAdv += modulo;
                    }
                } else {
                    break;
                }
            } catch (IndexOutOfBoundsException e){
                break;
            }

        }

        // When fewer than size ads have been placed, banners are requested for the remainder.
        if (maxAds < size){
            getRectangularAds(indexAdv,modulo,size-mNativeAdvanceAds.size());
        }
        loadView();
    }

    /**
     * Creates up to size AdView placeholders in rectAds, each at the next slot, then starts
     * loadRectangularAd at index to load and show them. It does nothing when rectangular ads are
     * switched off.
     */
    private void getRectangularAds(int index,int modulo,int size){
        try {
            if (prefManager.shouldShowRectangularAd()){

                int first = index;
                int count = 0;
                for (int i=0;i<size;i++){

                    if (first>=rectAds.size()){
                        break;
                    }
                    // Slot 0 is never used, so the first row stays an article.
                    if (first==0){
                        first = first + 1;
                    }
                    // An occupied slot moves the insertion one step along the sequence.
                    if (rectAds.get(first) instanceof AdView){
                        if (first<=2){
                            first = 4;
                        } else
                            first = first+modulo;
                    }
                    AdView adView = new AdView(this);
                    adView.setAdSize(midRollAdSize);
                    adView.setAdUnitId(prefManager.getRectangularBannerAdId());
                    // Inserting shifts every later rectAds entry up by one.
                    rectAds.add(first, adView);
                    if (first<=2){
                        first = 4;
                    } else {
                        first = first+modulo;
                    }
                    maxAds++;
                    count++;
                }
                // count is the number of placeholders actually added, which limits how many slots
                // loadRectangularAd visits.
                loadRectangularAd(index,count);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads size native advance ads with the advance ad unit and hands them to
     * insertAdvanceAdsInList with the same slot arguments.
     */
    private void loadAdvanceNativeAds(int y,int modulo,int size) {
        adLoaderAdvance = new AdLoader.Builder(this, prefManager.getAdvanceNativeAdId())
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    if (progressBar!=null){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    mNativeAdvanceAds.add(unifiedNativeAd);
                    // Insertion waits until the loader reports it is no longer loading, so the
                    // batch is placed in one pass.
                    if (!adLoaderAdvance.isLoading()) {
                        insertAdvanceAdsInList(y,modulo,size);
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
               super.onAdFailedToLoad(loadAdError);
                Log.e("SectionsActivity", "The previous native advance ad failed to load. Attempting to load another.");
                // A failed load still runs insertion, which falls back to a banner when no native
                // ad has arrived.
                insertAdvanceAdsInList(y,modulo,size);
            }
        }).build();
        adLoaderAdvance.loadAds(new AdRequest.Builder().build(), size);
    }



    /**
     * Default back handling, followed by an explicit finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears and refills the shared bookmarks list so the adapter's bookmark icons follow the
        // database. The observer of the previous resume is removed first, so only one refills it.
        ViewModelProviders.of(this).get(BookmarksViewModel.class).getBookmarks().removeObservers(this);
        ViewModelProviders.of(this).get(BookmarksViewModel.class).getBookmarks().observe(this, bookmarkItems -> {
           if (bookmarkItems!=null){
               bookmarks.clear();
               adapter.notifyDataSetChanged();
               bookmarks.addAll(bookmarkItems);
               adapter.notifyDataSetChanged();
           }
        });
    }

    /**
     * Sends the title to the custom title view without calling super; calls made before
     * ButterKnife binding are ignored.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleText!=null){
            titleText.setText(title);
        }
    }
    /**
     * Clearing after super drops the state it saved, so a recreated activity starts again from the
     * intent extras.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }
}
