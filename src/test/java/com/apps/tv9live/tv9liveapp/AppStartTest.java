/*
 * Starts the app from its launcher entry and checks what the Application set up before the home
 * screen appeared. The app object must be the project's Application class, Typeface.SERIF must
 * name the asset font's family, and the drawer image loader must be a class declared inside
 * Application.
 */
package com.apps.tv9live.tv9liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;

import com.apps.tv9live.tv9liveapp.homeScreen.MainActivity;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensMainActivityAfterTheApplicationSetsUpFontAndDrawerImages() {
        MainActivity activity = launch().get();

        assertTrue(activity.getApplication() instanceof Application);
        // the asset font took the place of the serif face
        assertEquals("roboto_regular.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
        // the drawer loads its images through the Application's loader
        assertEquals(Application.class, DrawerImageLoader.getInstance().getImageLoader().getClass().getEnclosingClass());
    }
}
