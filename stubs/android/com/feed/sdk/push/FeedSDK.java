/*
 * Stand-in for the Feed push SDK's FeedSDK (not served by any registry): it takes what the app
 * hands it at start (channel name, the activity a notification opens and the notification icon).
 * There is no push service behind it.
 */
package com.feed.sdk.push;

import android.content.Context;

public class FeedSDK {

    public static void init(Context context, String channelName) {
    }

    public static void setStartActivity(Class<?> startActivity) {
    }

    public static void setNotificationIcon(int notificationIcon) {
    }
}
