package com.apps.tv9live.tv9liveapp;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the events the app logs: on the JVM, Firebase Analytics turns measurement off and keeps
 * nothing a test could read.
 */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    static final List<String> events = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        events.add(name + " " + params);
    }
}
