/*
 * Holds the live-blog feed in a LiveData that survives configuration changes. loadData starts a
 * fetch of the given address, and getData exposes the read-only view, which receives the parsed
 * feed or null.
 */
package com.apps.tv9live.tv9liveapp.ViewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.apps.tv9live.tv9liveapp.ModelClasses.LiveBlog.LiveBlogResponse;
import com.apps.tv9live.tv9liveapp.Retrofit.ApiClient;

/**
 * The live-blog feed. null after a failed load.
 */
public class LiveBlogViewModel extends ViewModel {
    private final MutableLiveData<LiveBlogResponse> data = new MutableLiveData<>();

    public void loadData(String url) {
        ApiClient.loadInto(ApiClient.getApiService().getLiveBlog(url), data);
    }

    public LiveData<LiveBlogResponse> getData() {
        return data;
    }
}
