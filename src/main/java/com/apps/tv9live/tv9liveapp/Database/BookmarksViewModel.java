/*
 * Exposes the bookmarks LiveData of the shared database and queues writes to it. The LiveData is
 * fetched once in the constructor, so all observers of this ViewModel share one query, which Room
 * refreshes after each write.
 */
package com.apps.tv9live.tv9liveapp.Database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The saved articles, kept in the app's local database that outlives the screens. Writes run in
 * order on one background thread.
 */
public class BookmarksViewModel extends AndroidViewModel {
    private final BookmarksDatabase database;
    private final LiveData<List<Bookmark>> bookmarks;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    public BookmarksViewModel(@NonNull Application application) {
        super(application);
        database = BookmarksDatabase.getInstance(application);
        bookmarks = database.bookmarkDao().getBookmarks();
    }

    public LiveData<List<Bookmark>> getBookmarks() {
        return bookmarks;
    }

    public void insert(Bookmark bookmark) {
        // Room rejects writes on the main thread by default, so each write runs on the executor.
        // Order is kept: an insert followed by a delete of the same article leaves no row.
        writer.execute(() -> database.bookmarkDao().insert(bookmark));
    }

    public void delete(Bookmark bookmark) {
        writer.execute(() -> database.bookmarkDao().delete(bookmark));
    }

    @Override
    protected void onCleared() {
        // shutdown lets queued writes finish, but any later insert or delete call throws
        // RejectedExecutionException.
        writer.shutdown();
    }
}
