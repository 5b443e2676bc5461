/*
 * Holds one home row's data as set in the constructor, with no setters. HomeFragmentAdapter reads
 * the title, url and navigate flag for the header, articlesNoAds for the inner list and the story
 * screen, and liveBlogItems only when isLiveBlog is true.
 */
package com.apps.tv9live.tv9liveapp.homeScreen;

import java.util.ArrayList;

/**
 * A home row: a category's title and address, whether it opens a category screen, and its
 * articles, or, for the live-blog row, the live-blog entries.
 */
public class HomeFragmentModel {
    private String category;
    private String url;
    private boolean navigate;
    private ArrayList<Object> articles;
    /**
     * Taps are indexed into this list, so it must hold only CommonArticles, in display order.
     */
    private ArrayList<Object> articlesNoAds;
    /**
     * Items must be Liveblog objects, because showLiveBlog casts each one.
     */
    private ArrayList<Object> liveBlogItems;
    private boolean isLiveBlog;

    public HomeFragmentModel(String category, String url, boolean navigate, ArrayList<Object> articles,
                             ArrayList<Object> articlesNoAds, ArrayList<Object> liveBlogItems, boolean isLiveBlog) {
        this.category = category;
        this.url = url;
        this.navigate = navigate;
        this.articles = articles;
        this.articlesNoAds = articlesNoAds;
        this.liveBlogItems = liveBlogItems;
        this.isLiveBlog = isLiveBlog;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNavigate() {
        return navigate;
    }

    public ArrayList<Object> getArticlesNoAds() {
        return articlesNoAds;
    }

    public ArrayList<Object> getLiveBlogItems() {
        return liveBlogItems;
    }

    public boolean isLiveBlog() {
        return isLiveBlog;
    }
}
