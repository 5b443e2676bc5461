/*
 * Room database holding the bookmarks table, created on first use as one process-wide instance.
 * getInstance is synchronized so that two first calls cannot build two databases, and it passes
 * the application context so the database never holds an Activity.
 */
package com.apps.tv9live.tv9liveapp.Database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {Bookmark.class}, version = 1, exportSchema = false)
public abstract class BookmarksDatabase extends RoomDatabase {
    private static BookmarksDatabase instance;

    /** The app's one database, so that every screen hears of every change. */
    public static synchronized BookmarksDatabase getInstance(Context context) {
        if (instance == null)
            instance = Room.databaseBuilder(context.getApplicationContext(), BookmarksDatabase.class, "bookmarks.db").build();
        return instance;
    }

    public abstract BookmarkDao bookmarkDao();
}
