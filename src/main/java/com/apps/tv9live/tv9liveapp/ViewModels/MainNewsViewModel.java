/*
 * loadData fetches the dashboard from the given address into data through ApiClient.loadInto.
 * Observers of getData receive the parsed DashboardResponse, and each later loadData replaces the
 * value when its response arrives.
 */
package com.apps.tv9live.tv9liveapp.ViewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.apps.tv9live.tv9liveapp.NewModelsresponse.DashboardResponse;
import com.apps.tv9live.tv9liveapp.Retrofit.ApiClient;

/**
 * The dashboard, shared by MainActivity and all its tabs (scoped to the activity). null after a
 * failed load.
 */
public class MainNewsViewModel extends ViewModel {
    private final MutableLiveData<DashboardResponse> data = new MutableLiveData<>();

    public void loadData(String url) {
        ApiClient.loadInto(ApiClient.getApiService().getDashboard(url), data);
    }

    public LiveData<DashboardResponse> getData() {
        return data;
    }
}
