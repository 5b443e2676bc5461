/*
 * Swaps one of Typeface's static default faces for an asset font by reflection, so later lookups
 * of that face return the app's font.
 */
package com.apps.tv9live.tv9liveapp.supportClasses;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Replaces one of Typeface's default faces (e.g. "SERIF") with a font from the app's assets,
     * so that views using that face show the app's font.
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The field is static, so no instance is passed. Any failure, from a missing asset to
            // an unknown field name, is only logged and leaves the face as it was.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride, e);
        }
    }
}
