/*
 * Stand-in for Google Mobile Ads' LoadAdError. With no ad server here, every load ends in the
 * "no fill" error that noFill() makes.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    private LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill: ad stand-in, no ad server");
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
