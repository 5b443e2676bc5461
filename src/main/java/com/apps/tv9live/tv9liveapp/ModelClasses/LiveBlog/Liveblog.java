/*
 * One entry of the live-blog feed, filled by Gson from JSON keys matching the field names;
 * NewNewsListAdapter1.showLiveBlog prints its date and title.
 */
package com.apps.tv9live.tv9liveapp.ModelClasses.LiveBlog;

/**
 * One live-blog entry. catId and subCatId name the section it belongs to.
 */
public class Liveblog {
    private String catId;
    private String subCatId;
    private String title;
    private String date;

    public String getCatId() {
        return catId;
    }

    public String getSubCatId() {
        return subCatId;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
