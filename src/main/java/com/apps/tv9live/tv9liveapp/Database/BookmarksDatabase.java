package com.apps.tv9live.tv9liveapp.Database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Bookmark.class}, version = 1, exportSchema = false)
public abstract class BookmarksDatabase extends RoomDatabase {
    public abstract BookmarkDao bookmarkDao();
}
