/*
 * Gson model of the dashboard JSON: fields are filled by matching key names and left null (or 0
 * for perPageSize) when a key is absent. Gson builds lists as ArrayList, which is Serializable,
 * and every element type implements Serializable, so the whole object can travel as an Intent
 * extra.
 */
package com.apps.tv9live.tv9liveapp.NewModelsresponse;

import java.io.Serializable;
import java.util.List;

/**
 * The dashboard: the tabs (sections), the home rows (categories), the drawer menu and the API
 * addresses the lists are built from. It travels in Intents and Bundles, so it and all its items
 * are Serializable.
 */
public class DashboardResponse implements Serializable {
    /**
     * HomeFragmentAdapter sends an index into this list together with the whole object, so the
     * receiving screen reads the categories in the same order.
     */
    private List<CategoriesItem> categories;
    private List<SectionsItem> sections;
    private List<MenuItem> menu;
    private String searchApi;
    private String postsApiPrefix;
    private String postsApiSuffix;
    private String pageIndexKey;
    private String pageSizeKey;
    private int perPageSize;
    private String videoApi;

    public List<CategoriesItem> getCategories() {
        return categories;
    }

    public List<SectionsItem> getSections() {
        return sections;
    }

    public List<MenuItem> getMenu() {
        return menu;
    }

    public String getSearchApi() {
        return searchApi;
    }

    public String getPostsApiPrefix() {
        return postsApiPrefix;
    }

    public String getPostsApiSuffix() {
        return postsApiSuffix;
    }

    public String getPageIndexKey() {
        return pageIndexKey;
    }

    public String getPageSizeKey() {
        return pageSizeKey;
    }

    public int getPerPageSize() {
        return perPageSize;
    }

    public String getVideoApi() {
        return videoApi;
    }
}
