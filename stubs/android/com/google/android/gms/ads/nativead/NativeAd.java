/* Stand-in for Google Mobile Ads' nativead.NativeAd: the type and its load callback. */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
