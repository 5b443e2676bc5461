/*
 * A marker object that holds only the ad number passed to its constructor.
 */
package com.apps.tv9live.tv9liveapp.ModelClasses;

/**
 * Marks a list position that holds a native ad: the value of adPositionMap, with the running ad
 * number.
 */
public class NativeAdModel {
    private int adNumber;

    public NativeAdModel(int adNumber) {
        this.adNumber = adNumber;
    }
}
