package com.apps.tv9live.tv9liveapp.Database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.Room;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The saved articles, kept in a local database that outlives the screens. Writes, and the close
 * after them, run in order on one background thread.
 */
public class BookmarksViewModel extends AndroidViewModel {
    private final BookmarksDatabase database;
    private final LiveData<List<Bookmark>> bookmarks;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    public BookmarksViewModel(@NonNull Application application) {
        super(application);
        database = Room.databaseBuilder(application, BookmarksDatabase.class, "bookmarks.db").build();
        bookmarks = database.bookmarkDao().getBookmarks();
    }

    public LiveData<List<Bookmark>> getBookmarks() {
        return bookmarks;
    }

    public void insert(Bookmark bookmark) {
        writer.execute(() -> database.bookmarkDao().insert(bookmark));
    }

    public void delete(Bookmark bookmark) {
        writer.execute(() -> database.bookmarkDao().delete(bookmark));
    }

    @Override
    protected void onCleared() {
        writer.execute(database::close);
        writer.shutdown();
    }
}
