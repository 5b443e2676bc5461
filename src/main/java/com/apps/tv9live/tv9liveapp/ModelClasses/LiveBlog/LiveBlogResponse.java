/*
 * Gson reads the feed's liveblog array into this list; it stays null when that key is absent.
 */
package com.apps.tv9live.tv9liveapp.ModelClasses.LiveBlog;

import java.util.List;

/**
 * The live-blog feed: {"liveblog": [...]}.
 */
public class LiveBlogResponse {
    private List<Liveblog> liveblog;

    public List<Liveblog> getLiveblog() {
        return liveblog;
    }
}
