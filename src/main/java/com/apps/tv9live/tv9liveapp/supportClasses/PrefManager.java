/*
 * Reads the app's ad settings: three on/off switches and four ad unit ids. Each comes from the
 * private 'news_prefs' preferences under its own key, falling back to the resource of the same
 * name when the key is absent. Nothing here writes to the preferences.
 */
package com.apps.tv9live.tv9liveapp.supportClasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.apps.tv9live.tv9liveapp.R;

/**
 * The ad switches and ad unit ids, kept in preferences; the app's resources give the defaults.
 */
public class PrefManager {
    private final SharedPreferences preferences;
    private final Resources resources;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("news_prefs", Context.MODE_PRIVATE);
        resources = context.getResources();
    }

    private boolean flag(String key, int defaultId) {
        // A stored value wins; otherwise the resource default is returned. The default is read on
        // every call, because the argument is evaluated before the lookup.
        return preferences.getBoolean(key, resources.getBoolean(defaultId));
    }

    private String text(String key, int defaultId) {
        return preferences.getString(key, resources.getString(defaultId));
    }

    public boolean shouldShowBannerAd() {
        return flag("show_banner_ad", R.bool.show_banner_ad);
    }

    public String getBannerAdId() {
        return text("banner_ad_id", R.string.banner_ad_id);
    }

    public boolean shouldShowNativeAd() {
        return flag("show_native_ad", R.bool.show_native_ad);
    }

    public String getNativeAdId() {
        return text("native_ad_id", R.string.native_ad_id);
    }

    public String getAdvanceNativeAdId() {
        return text("advance_native_ad_id", R.string.advance_native_ad_id);
    }

    public boolean shouldShowRectangularAd() {
        return flag("show_rectangular_ad", R.bool.show_rectangular_ad);
    }

    public String getRectangularBannerAdId() {
        return text("rectangular_banner_ad_id", R.string.rectangular_banner_ad_id);
    }
}
