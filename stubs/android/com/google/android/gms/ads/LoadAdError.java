/*
 * Stand-in for Google Mobile Ads' LoadAdError. With no ad server here, every load ends in the
 * "no fill" error that noFill() makes.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private LoadAdError() {
    }

    static LoadAdError noFill() {
        return new LoadAdError();
    }
}
