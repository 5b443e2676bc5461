/*
 * A marker object that holds only the ad number passed to its constructor.
 */
package com.apps.tv9live.tv9liveapp.ModelClasses;

/**
 * Marks a list position that holds an advance native ad: the value of adPositionMap, with the
 * running ad number.
 */
public class AdvanceNativeAd {
    private int adNumber;

    public AdvanceNativeAd(int adNumber) {
        this.adNumber = adNumber;
    }
}
