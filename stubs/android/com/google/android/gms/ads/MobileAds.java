/*
 * Stand-in for Google Mobile Ads' MobileAds (an ad service, not rebuilt here): only the call the
 * app makes. There is no ad server behind it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
