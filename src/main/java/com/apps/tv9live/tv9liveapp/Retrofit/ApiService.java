/*
 * Retrofit interface whose three GET methods take the whole address through @Url, which overrides
 * the base URL. Each returns a Call that ApiClient.loadInto runs, with Gson parsing the body into
 * the declared type.
 */
package com.apps.tv9live.tv9liveapp.Retrofit;

import com.apps.tv9live.tv9liveapp.ModelClasses.LiveBlog.LiveBlogResponse;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.DashboardResponse;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.newNewModelList.Searchnewsresponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Every address comes whole from the dashboard (or, for the dashboard, from the app's settings).
 */
public interface ApiService {
    @GET
    Call<DashboardResponse> getDashboard(@Url String url);

    @GET
    Call<List<Searchnewsresponse>> getNewsResponse(@Url String url);

    @GET
    Call<LiveBlogResponse> getLiveBlog(@Url String url);
}
