/*
 * Builds one shared Retrofit ApiService on first use and feeds call results into LiveData.
 * getApiService is synchronized so concurrent first calls build a single instance, and Gson turns
 * response bodies into the model classes. loadInto runs a call asynchronously; the main-thread
 * callback executor means it sets the LiveData value on the main thread, as
 * MutableLiveData.setValue requires.
 */
package com.apps.tv9live.tv9liveapp.Retrofit;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiService apiService;

    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    // Unused: every call passes a full address.
                    .baseUrl("http://localhost/")
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as the screens update views from them.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Runs the call and posts its body to data, or null when the call fails or is not successful.
     */
    public static <T> void loadInto(Call<T> call, MutableLiveData<T> data) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A non-2xx response and a network failure both set null, so observers treat null
                // as a failed load; a successful response with no body also yields null.
                data.setValue(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                t.printStackTrace();
                data.setValue(null);
            }
        });
    }
}
