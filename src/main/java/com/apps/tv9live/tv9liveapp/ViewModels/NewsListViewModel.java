/*
 * Each loadData call fetches a JSON array of posts into the same LiveData, replacing the previous
 * value when its response arrives. SectionsVIewModel reuses it unchanged, and SearchActivity
 * observes it to refill its results.
 */
package com.apps.tv9live.tv9liveapp.ViewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.apps.tv9live.tv9liveapp.NewModelsresponse.newNewModelList.Searchnewsresponse;
import com.apps.tv9live.tv9liveapp.Retrofit.ApiClient;

import java.util.List;

/**
 * A list of posts from a full address. null after a failed load.
 */
public class NewsListViewModel extends ViewModel {
    private final MutableLiveData<List<Searchnewsresponse>> data = new MutableLiveData<>();

    public void loadData(String url) {
        ApiClient.loadInto(ApiClient.getApiService().getNewsResponse(url), data);
    }

    public LiveData<List<Searchnewsresponse>> getData() {
        return data;
    }
}
