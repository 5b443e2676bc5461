/*
 * Builds the home tab's vertical feed, with one row per dashboard category, by requesting
 * categories one at a time through two view models. When the first category's id is "liveblog",
 * its live-blog response becomes row 0 and the news chain starts at index 1; otherwise the chain
 * starts at 0. Each news response is turned into article objects and appended as a row, and that
 * row then triggers the request for the next category, so pos names both the category in flight
 * and the row it will fill. A category that fails while online is removed from the list so later
 * rows stay aligned with their categories, and swipe-to-refresh resets the counters and replays
 * the chain.
 */
package com.apps.tv9live.tv9liveapp.homeScreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.apps.tv9live.tv9liveapp.Application;
import com.apps.tv9live.tv9liveapp.ModelClasses.CommonArticles;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.CategoriesItem;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.DashboardResponse;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.newNewModelList.Searchnewsresponse;
import com.apps.tv9live.tv9liveapp.R;
import com.apps.tv9live.tv9liveapp.ViewModels.LiveBlogViewModel;
import com.apps.tv9live.tv9liveapp.ViewModels.NewsListViewModel;
import com.apps.tv9live.tv9liveapp.supportClasses.Commons;
import com.apps.tv9live.tv9liveapp.supportClasses.PrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment {
    private static final String TAB_INDEX = "tabIndex";
    private static final String DASHBOARD_RESPONSE = "dashboard_response";
    /**
     * Position of this tab among the dashboard sections, read from the arguments and handed to the
     * adapter.
     */
    private int tabIndex;
    private DashboardResponse dashboardResponse;
    private RecyclerView recyclerView;
    private ProgressBar progressBarHomeFrag, progressBarHomeFragBelow;

    /**
     * Working copy of the dashboard's categories; entries that fail while online are removed, so
     * each index keeps matching its row.
     */
    private ArrayList<CategoriesItem> categoriesItems;
    /**
     * categoriesItemsData is the adapter's backing list of row models; it is changed here and
     * followed by the matching notify call.
     */
    private ArrayList<Object> liveBlogItems, categoriesItemsData;
    /**
     * Shared with the adapter; this fragment only creates it empty in onCreateView.
     */
    private HashMap<Integer, List<Integer>> adPositionHome;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PrefManager prefManager;
    private AdLoader adLoaderAdvanceFirst;
    private NewsListViewModel newsListViewModel;
    private LiveBlogViewModel liveBlogViewModel;

    private HomeFragmentAdapter homeFragmentAdapter;

    /**
     * Index of the category being requested and of the row its response will fill; reset to 0 on
     * load and refresh, advanced after each row.
     */
    private int pos = -1;
    /**
     * Index of the first news category: 1 when row 0 is the live blog, otherwise 0. That
     * category's response shows the main spinner, and its row is added in getChildListFromApi
     * rather than in loadList.
     */
    private int posLive = -1;
    private ArrayList<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader.Builder builder;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the tab index and the Serializable dashboard response into arguments, so a fragment
     * recreated by the system gets the same data.
     */
    public static HomeFragment newInstance(int tabIndex, DashboardResponse dashboardResponse) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_INDEX, tabIndex);
        args.putSerializable(DASHBOARD_RESPONSE, dashboardResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabIndex = getArguments().getInt(TAB_INDEX);
            // Arguments must be present, because onCreateView dereferences dashboardResponse.
            dashboardResponse = (DashboardResponse) getArguments().getSerializable(DASHBOARD_RESPONSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        adPositionHome = new HashMap<>();
        prefManager = new PrefManager(getContext());
        categoriesItemsData = new ArrayList<>();
        liveBlogItems = new ArrayList<>();
        progressBarHomeFrag = view.findViewById(R.id.progressBarHomeFrag);
        progressBarHomeFragBelow = view.findViewById(R.id.progressBarHomeFragBelow);
        categoriesItems = new ArrayList<>();
        // Uses the layout manager defined below, which absorbs index errors raised during layout.
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.recyclerViewHome);
        recyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        builder = new AdLoader.Builder(getContext(), prefManager.getAdvanceNativeAdId());
        newsListViewModel = ViewModelProviders.of(this).get(NewsListViewModel.class);
        liveBlogViewModel = ViewModelProviders.of(this).get(LiveBlogViewModel.class);
        // Precondition: dashboardResponse and its category list must be non-null and non-empty,
        // since the lines below read index 0.
        categoriesItems.addAll(dashboardResponse.getCategories());
        homeFragmentAdapter = new HomeFragmentAdapter(getContext(), categoriesItemsData, dashboardResponse, adPositionHome, tabIndex);
        recyclerView.setAdapter(homeFragmentAdapter);
        // With no item animator, the many insert and range-change notifications redraw rows
        // without animating them.
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);
        pos = 0;
        posLive = 0;
        // Live blog first: request it, set posLive to 1, and let its observer start the news chain
        // at category 1. Example: categories [liveblog, A, B] give row 0 the live blog, row 1 A
        // and row 2 B.
        if(categoriesItems.get(0).getId().equalsIgnoreCase("liveblog")) {
            callLiveBlogApi(categoriesItems.get(pos).getUrl());
            posLive++;
            liveBlogViewModel.getData().observe(getViewLifecycleOwner(), liveBlogResponse -> {
                swipeRefreshLayout.setRefreshing(false);

                try {
                    // pos is forced to 0 and the rows cleared because the live-blog row is always
                    // row 0; after a refresh this drops the previous rows. The empty article lists
                    // and the true flag mark this row as the live row.
                    pos = 0;
                    categoriesItemsData.clear();
                    liveBlogItems.clear();
                    if (liveBlogResponse != null) {
                        liveBlogItems.addAll(liveBlogResponse.getLiveblog());
                    }
                    categoriesItemsData.add(new HomeFragmentModel(
                            categoriesItems.get(pos).getCategory(),
                            categoriesItems.get(pos).getUrl(),
                            categoriesItems.get(pos).isNavigate(),
                            new ArrayList<Object>(),
                            new ArrayList<Object>(),
                            liveBlogItems, true));
                    homeFragmentAdapter.notifyItemInserted(pos);
                    pos++;
                    // pos is now 1, so the chain continues with the first news category; if there
                    // is no second category, get throws and the exception is only printed, leaving
                    // just the live row.
                    callApi(categoriesItems.get(pos).getUrl());
                } catch (Exception e){e.printStackTrace(); }
            });
        } else {
            callApi(categoriesItems.get(pos).getUrl());
        }

        newsListViewModel.getData().observe(getViewLifecycleOwner(), datumResponses -> {
            swipeRefreshLayout.setRefreshing(false);
            if (datumResponses != null) {
                // With no live blog, pos is 0 only for the first response of a load, so stale rows
                // are cleared there; with a live blog the first news response arrives at pos 1 and
                // row 0 is kept.
                if (pos == 0) {
                    categoriesItemsData.clear();
                }
                getChildListFromApi(datumResponses);
            } else {
                // A null response means the category failed. When online, that category is removed
                // so the next one shifts into index pos and is requested. When offline, nothing
                // more is requested, the chain stops and its spinner is hidden.
                try {
                    if (Commons.isConnectedToInternet(getContext())) {
                        // Example: categories [A, B, C] with B failing at pos 1: B is removed, the
                        // list becomes [A, C], pos stays 1 and C is requested for row 1.
                        if (categoriesItems.size() >= pos + 1)
                            categoriesItems.remove(pos);

                        if (homeFragmentAdapter != null)
                            homeFragmentAdapter.notifyItemRangeChanged(0, pos);

                        if (categoriesItems.size() > pos) {
                            callApi(categoriesItems.get(pos).getUrl());
                            progressBarHomeFragBelow.setVisibility(View.VISIBLE);
                        } else {
                            if (homeFragmentAdapter != null)
                                homeFragmentAdapter.notifyDataSetChanged();
                            progressBarHomeFragBelow.setVisibility(View.GONE);
                        }
                    } else {
                        progressBarHomeFragBelow.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    progressBarHomeFragBelow.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                // The main spinner is hidden on every null response, whichever branch ran.
                progressBarHomeFrag.setVisibility(View.GONE);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Offline: the refresh is refused with a toast and the current rows are kept.
            if (!Commons.isConnectedToInternet(getContext())) {
                Toast.makeText(getContext(), "Internet connection is not available",
                        Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                return;
            } else {
                // Online: rows and live items are cleared before any response arrives, and the
                // counters reset so the chain rebuilds from index 0. The observers registered
                // earlier in onCreateView receive the new responses; none are added here.
                categoriesItemsData.clear();
                liveBlogItems.clear();
                if (homeFragmentAdapter != null) {
                    homeFragmentAdapter.notifyDataSetChanged();
                }
                pos = 0;
                posLive = 0;
                if(categoriesItems.get(0).getId().equalsIgnoreCase("liveblog")) {
                    posLive++;
                    callLiveBlogApi(categoriesItems.get(pos).getUrl());
                } else {
                    callApi(categoriesItems.get(pos).getUrl());
                }
            }
        });
        return view;
    }

    /**
     * The category and live-blog view models go with the view, so a new view is not handed the
     * last category's response as the answer to its first request.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getViewModelStore().clear();
    }

    /**
     * Only starts a request; the result arrives later in the newsListViewModel observer registered
     * in onCreateView.
     */
    private void callApi(String url) {
        newsListViewModel.loadData(url);
    }

    /**
     * Only starts a request; the result arrives in the liveBlogViewModel observer, which then
     * starts the news chain.
     */
    private void callLiveBlogApi(String url) {
        liveBlogViewModel.loadData(url);
    }

    /**
     * Converts one category's articles into CommonArticles and hands them to loadList, which adds
     * the row and moves on. Image, author and category name fall back to defaults when missing;
     * id, categories, title, link, date, format and content are read without a fallback, so they
     * must be present.
     */
    private void getChildListFromApi(List<Searchnewsresponse> datumResponses) {
        String 
                articleURL = "",
                imageURL,
                title,
                description,
                createdDateTime,
                category_name;
        // The first news category shows the main spinner; later categories keep it hidden and show
        // the spinner below the list.
        if (pos == posLive) {
            progressBarHomeFrag.setVisibility(View.VISIBLE);
        } else {
            progressBarHomeFrag.setVisibility(View.GONE);
            progressBarHomeFragBelow.setVisibility(View.VISIBLE);
        }
        String authorName;
        int id;
        int category_id;
        String format;
        ArrayList<Object> commonArticles = new ArrayList<>();
        commonArticles.clear();
        ArrayList<Object> commonArticlesNoAds = new ArrayList<>();
        commonArticlesNoAds.clear();
        if (datumResponses != null) {
            for (Searchnewsresponse searchnewsresponse : datumResponses) {
                try {
                    // Article image: medium size of the first featured media; if that chain hits a
                    // null, the media link; if that also fails, an empty string.
                    articleURL = searchnewsresponse.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl();
                } catch (NullPointerException e) {
                    try {
                        articleURL = searchnewsresponse.getEmbedded().getWpFeaturedmedia().get(0).getLink();
                    } catch (Exception ee) {
                        articleURL = "";
                    }
                }

                try {
                    // Row thumbnail; a null anywhere in the chain falls back to articleURL.
                    imageURL = searchnewsresponse.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getPostThumbnail().getSourceUrl();
                } catch (NullPointerException e) {
                    imageURL = articleURL;
                }

                // Fall back to the medium-size image when there is no thumbnail
                if (imageURL == null || imageURL.isEmpty()) {
                    imageURL = articleURL;
                }

                try {
                    authorName = searchnewsresponse.getEmbedded().getAuthor().get(0).getName();
                } catch (Exception e) {
                    // Articles without a readable author use the app's channel name.
                    authorName = Application.appChannelName;
                }

                try {
                    // The category name comes from the first entry of the second term group; any
                    // failure gives an empty name.
                    category_name = searchnewsresponse.getEmbedded().getWpTerm().get(1).get(0).getName();
                } catch (Exception e) {
                    category_name = "";
                }

                id = searchnewsresponse.getId();
                category_id = searchnewsresponse.getCategories().get(0);
                title = searchnewsresponse.getTitle().getRendered();
                // The description field of CommonArticles is filled with the article link.
                description = searchnewsresponse.getLink();
                // The "T" between the date and time parts of the date string becomes a space.
                createdDateTime = searchnewsresponse.getDate().replace("T", " ");
                format = searchnewsresponse.getFormat();

                commonArticles.add(new CommonArticles(id, category_id, articleURL, imageURL, title, description, searchnewsresponse.getContent().getRendered(), createdDateTime, authorName, category_name, format));
            }
            // Both lists hold the same articles and are stored separately in the row model.
            commonArticlesNoAds.addAll(commonArticles);
            try {
                // For the first news category the row is added here; for every other category
                // loadList adds it, so each response adds one row. Example: without a live blog,
                // pos 0 is added here and pos 1 in loadList.
                if (pos == posLive) {
                    try {
                        if (categoriesItems.size() > pos)
                        categoriesItemsData.add(new HomeFragmentModel(
                                categoriesItems.get(pos).getCategory(),
                                categoriesItems.get(pos).getUrl(),
                                categoriesItems.get(pos).isNavigate(),
                                commonArticles,
                                commonArticlesNoAds,
                                liveBlogItems, false));
                        if (homeFragmentAdapter != null)
                            homeFragmentAdapter.notifyItemInserted(pos);
                    } catch (Exception e) {e.printStackTrace();}
                }

                loadList(commonArticles, commonArticlesNoAds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            loadList(commonArticles, commonArticlesNoAds);
    }

    /**
     * Appends the row for pos unless it was already added, refreshes the rows above it, then
     * advances pos and either requests the next category or hides both spinners once the list is
     * exhausted.
     */
    private void loadList(ArrayList<Object> commonArticles, ArrayList<Object> commonArticlesNoAds) {
        try {
            if(pos != posLive) {
                if (categoriesItems.size() > pos)
                    categoriesItemsData.add(new HomeFragmentModel(
                            categoriesItems.get(pos).getCategory(),
                            categoriesItems.get(pos).getUrl(),
                            categoriesItems.get(pos).isNavigate(),
                            commonArticles,
                            commonArticlesNoAds,
                            liveBlogItems, false));
                // Inserted at index pos, which lines up with the rows because failed categories
                // are removed from categoriesItems.
                homeFragmentAdapter.notifyItemInserted(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Rebinds rows 0 through pos-1, the rows already in the list before this one.
            homeFragmentAdapter.notifyItemRangeChanged(0, pos);
            pos++;
            // Example: with three categories, after the row for pos 2 is added pos becomes 3,
            // which is not less than size 3, so the chain ends and notifyDataSetChanged runs.
            if (categoriesItems.size() > pos) {
                callApi(categoriesItems.get(pos).getUrl());
                progressBarHomeFrag.setVisibility(View.GONE);
                progressBarHomeFragBelow.setVisibility(View.VISIBLE);
            } else {
                homeFragmentAdapter.notifyDataSetChanged();
                progressBarHomeFrag.setVisibility(View.GONE);
                progressBarHomeFragBelow.setVisibility(View.GONE);
            }
            progressBarHomeFrag.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            homeFragmentAdapter.notifyDataSetChanged();
            progressBarHomeFrag.setVisibility(View.GONE);
            progressBarHomeFragBelow.setVisibility(View.GONE);
        }
    }

    private void insertAdsInList(ArrayList<Object> commonArticles, ArrayList<Object> commonArticlesNoAds, Context context) {
        final boolean[] isTimeOutReached = {false};
        try {
            if (mNativeAds.size() <= 0) {
                if (prefManager.shouldShowRectangularAd() && context != null) {
                    AdView adView = new AdView(context);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(prefManager.getRectangularBannerAdId());
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (!isTimeOutReached[0]) {
                                commonArticles.set(2, adView);
                                loadList(commonArticles, commonArticlesNoAds);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            if (!isTimeOutReached[0])
                                loadList(commonArticles, commonArticlesNoAds);
                        }
                    });
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        isTimeOutReached[0] = true;
                        loadList(commonArticles, commonArticlesNoAds);
                    }, 3000);
                } else {
                    loadList(commonArticles, commonArticlesNoAds);
                }
            } else {
                if (!(commonArticles.get(2) instanceof NativeAd))
                    commonArticles.set(2, mNativeAds.get(0));
                loadList(commonArticles, commonArticlesNoAds);
            }
        } catch (Exception e) {
            loadList(commonArticles, commonArticlesNoAds);
            e.printStackTrace();
        }
    }

    private void loadAdvanceNativeAdsFirst(Context context, ArrayList<Object> commonArticles, ArrayList<Object> commonArticlesNoAds) {
        mNativeAds.clear();
        adLoaderAdvanceFirst = builder.forNativeAd(ad -> {
            try {
                 mNativeAds.add(ad);
                 if (!adLoaderAdvanceFirst.isLoading()) {
                     insertAdsInList(commonArticles, commonArticlesNoAds, context);
                }
            } catch (Exception e) {e.printStackTrace();}
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A native ad failed to load, insert whatever is available into the list.
                super.onAdFailedToLoad(loadAdError);
                Log.e(
                        "HomeFragment",
                        "The previous native ad failed to load. Attempting to"
                                + " load another.");
                insertAdsInList(commonArticles, commonArticlesNoAds, context);
            }
        }).build();
        adLoaderAdvanceFirst.loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Linear layout manager for the feed: predictive animations are off, and an
     * IndexOutOfBoundsException thrown while laying out children is logged instead of propagating.
     */
    static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // When layout reaches an index outside the adapter's items, the pass is abandoned
                // and logged rather than ending the app; any other exception is printed.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("TAG", "meet a IOOBE in RecyclerView");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
