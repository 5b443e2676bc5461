/*
 * Stand-in for Meta Audience Network's AudienceNetworkAds (an ad service, not rebuilt here): the
 * one call the app makes, which does nothing without an ad network.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
