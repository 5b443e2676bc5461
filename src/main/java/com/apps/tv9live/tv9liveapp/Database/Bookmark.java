/*
 * Room entity whose columns are the fields inherited from CommonArticles, keyed by the inherited
 * id, so saving an article twice keeps one row; getArticleId returns that same id, which
 * NewNewsListAdapter1 compares against.
 */
package com.apps.tv9live.tv9liveapp.Database;

import androidx.room.Entity;

import com.apps.tv9live.tv9liveapp.ModelClasses.CommonArticles;

/**
 * A saved article: a row of the bookmarks table, one per article id.
 */
@Entity(tableName = "bookmarks", primaryKeys = "id")
public class Bookmark extends CommonArticles {

    public Bookmark(int id, int categoryId, String img, String postImg, String title, String link, String content,
                    String publishedDate, String authorName, String searchVideoKey, String formatType) {
        super(id, categoryId, img, postImg, title, link, content, publishedDate, authorName, searchVideoKey, formatType);
    }

    public int getArticleId() {
        return getId();
    }
}
