/*
 * Sets up app-wide services once per process, before any activity runs. A static block fixes the
 * channel name and enables vector resources. onCreate then starts the ad SDKs, swaps the SERIF
 * font, sets up push with the channel name and launch activity, configures and starts comScore
 * analytics, and installs a Picasso-backed image loader for the navigation drawer.
 * attachBaseContext runs before onCreate and installs MultiDex.
 */
package com.apps.tv9live.tv9liveapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.apps.tv9live.tv9liveapp.homeScreen.MainActivity;
import com.apps.tv9live.tv9liveapp.supportClasses.TypefaceUtil;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.comscore.UsagePropertiesAutoUpdateMode;
import com.facebook.ads.AudienceNetworkAds;
import com.feed.sdk.push.FeedSDK;
import com.feed.sdk.push.common.Logs;
import com.google.android.gms.ads.MobileAds;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;

public class Application extends MultiDexApplication {

    public static final int YOUTUBE = 103;
    public static final int INSTAGRAM_REEL = 101;
    public static final int INSTAGRAM = 101;
    public static final int TWITTER = 100;
    /**
     * Both are set in the static block, so appChannelName holds a value before onCreate passes it
     * to FeedSDK.init.
     */
    public static String appChannelName, C3;

    static {
        // Runs once at class load, ahead of any layout inflation, so resource-referenced vector
        // drawables can be used app-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        appChannelName =  "TV9 Telugu";
        C3 =  "3";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "roboto_regular.ttf");
        MobileAds.initialize(this);

        // Registers push under the channel name from the static block, then sets MainActivity as
        // the launch target and the notification icon.
        FeedSDK.init(this, appChannelName);
        FeedSDK.setStartActivity(MainActivity.class);
        FeedSDK.setNotificationIcon(R.drawable.app_logo_notification);

        /*turn on logs for debugging*/
        Logs.setEnabled(true);

        PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
                .build();

        // The client and settings are added before Analytics.start below, so collection begins
        // with this configuration.
        Analytics.getConfiguration().addClient(myPublisherConfig);
        Analytics.getConfiguration().enableImplementationValidationMode();
        Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(UsagePropertiesAutoUpdateMode.FOREGROUND_AND_BACKGROUND);

        Analytics.start(this);

        DrawerImageLoader.init(new DrawerImageLoader.IDrawerImageLoader() {
            @Override
            public void set(final ImageView imageView, final Uri uri, final Drawable placeholder) {

                // A null or empty URI is ignored, leaving the ImageView as it was with no
                // placeholder applied.
                if(uri!=null && !uri.toString().isEmpty()) {
                    // run() is called directly rather than start(), so the body executes on the
                    // caller's thread. Any exception from building the Picasso request is printed
                    // and swallowed.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Picasso.get().load(uri).placeholder(placeholder).into(imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }; thread.run();

                }
            }

            @Override
            public void set(final ImageView imageView, final Uri uri, final Drawable placeholder, final String tag) {
                // The tag is not used, so this behaves the same as the untagged overload.
                if(uri!=null && !uri.toString().isEmpty()) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Picasso.get().load(uri).placeholder(placeholder).into(imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }; thread.run();

                }
            }

            // Does nothing, so this loader never cancels a pending Picasso load for a reused view.
            @Override
            public void cancel(ImageView imageView) {
            }

            // Returning null gives the drawer no default placeholder from this loader.
            @Override
            public Drawable placeholder(Context ctx) {
                return null;
            }

            @Override
            public Drawable placeholder(Context ctx, String tag) {
                return null;
            }


        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The framework calls this before onCreate, so secondary dex files are installed before
        // onCreate loads classes from them.
        MultiDex.install(base);
    }
}
