/*
 * Stand-in for the Feed push SDK's FeedSDK (not served by any registry): it keeps what the app
 * hands it at start (channel name, the activity a notification opens and the notification icon).
 * There is no push service behind it.
 */
package com.feed.sdk.push;

import android.content.Context;

public class FeedSDK {
    private static String channelName;
    private static Class<?> startActivity;
    private static int notificationIcon;

    public static void init(Context context, String channelName) {
        FeedSDK.channelName = channelName;
    }

    public static void setStartActivity(Class<?> startActivity) {
        FeedSDK.startActivity = startActivity;
    }

    public static void setNotificationIcon(int notificationIcon) {
        FeedSDK.notificationIcon = notificationIcon;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static Class<?> getStartActivity() {
        return startActivity;
    }

    public static int getNotificationIcon() {
        return notificationIcon;
    }
}
