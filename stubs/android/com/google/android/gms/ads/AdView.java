/*
 * Stand-in for Google Mobile Ads' AdView: an empty view that keeps its listener.
 * loadAd answers "no fill" on the main looper, as there is no ad server here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // the listener is read when the answer comes: the app may set it after loadAd
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null)
                adListener.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
