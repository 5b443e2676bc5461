/*
 * Shared helpers for the news screens: a network check, two analytics events, the conversion of
 * fetched posts into CommonArticles rows, and opening the story screen. toArticles fills the lists
 * that adapters show. openStory takes such a list and a tapped index, logs the tap, cuts a window
 * of at most six articles around it and starts StoryPagesActivity with that window. All members
 * are static and keep no state.
 */
package com.apps.tv9live.tv9liveapp.supportClasses;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.apps.tv9live.tv9liveapp.Application;
import com.apps.tv9live.tv9liveapp.ModelClasses.CommonArticles;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.newNewModelList.Searchnewsresponse;
import com.apps.tv9live.tv9liveapp.storyScreen.StoryPagesActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class Commons {

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Logs "story_opened" with where the story was opened from ("category", "menu") and its title.
     */
    public static void storyOpenedAnalytics(FirebaseAnalytics firebaseAnalytics, String source, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("title", title);
        firebaseAnalytics.logEvent("story_opened", bundle);
    }

    public static void logSearchClicked(FirebaseAnalytics firebaseAnalytics) {
        firebaseAnalytics.logEvent("search_clicked", new Bundle());
    }

    /**
     * The posts as list articles, read the way the news lists read them: the medium image, else the
     * media link; the thumbnail, else that image; the channel as author when none is embedded.
     */
    public static ArrayList<Object> toArticles(List<Searchnewsresponse> posts) {
        // One CommonArticles per post, in the posts' order; an empty list gives an empty result.
        ArrayList<Object> articles = new ArrayList<>();
        for (Searchnewsresponse item : posts) {
            String url;
            try {
                url = item.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl();
            } catch (NullPointerException ex) {
                try {
                    url = item.getEmbedded().getWpFeaturedmedia().get(0).getLink();
                } catch (Exception e) {
                    url = "";
                }
            }
            String postImageUrl;
            try {
                postImageUrl = item.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getPostThumbnail().getSourceUrl();
            } catch (NullPointerException ex) {
                postImageUrl = url;
            }
            // Also covers a thumbnail address that is present but null or empty.
            if (postImageUrl == null || postImageUrl.isEmpty())
                postImageUrl = url;
            String authorName;
            try {
                authorName = item.getEmbedded().getAuthor().get(0).getName();
            } catch (Exception ex) {
                authorName = Application.appChannelName;
            }
            String searchVideoKey = "";
            try {
                searchVideoKey = item.getEmbedded().getWpTerm().get(1).get(0).getName();
            } catch (Exception ex) {
                // no second term group: no key
            }
            // Only the first category id is kept. The date's 'T' becomes a space, e.g.
            // 'YYYY-MM-DDThh:mm:ss' becomes 'YYYY-MM-DD hh:mm:ss'.
            articles.add(new CommonArticles(item.getId(), item.getCategories().get(0), url, postImageUrl,
                    item.getTitle().getRendered(), item.getLink(), item.getContent().getRendered(),
                    item.getDate().replace("T", " "), authorName, searchVideoKey, item.getFormat()));
        }
        return articles;
    }

    /**
     * Logs the opened story, then opens the story screen on articles.get(position), with up to three
     * articles before it and two after it to swipe through, as SectionsActivity does.
     */
    public static void openStory(Context context, String source, List<Object> articles, int position, String responseUrl) {
        storyOpenedAnalytics(FirebaseAnalytics.getInstance(context), source, ((CommonArticles) articles.get(position)).getTitle());
        // For position 5 in ten articles, min = 2 and max = 8, so the window holds indices 2 to 7
        // and the story opens on window index 3. For position 1, min = 0 and max = 4, so the
        // window holds 0 to 3 and opens on index 1.
        int min = Math.max(position - 3, 0);
        int max = Math.min(position + 3, articles.size());
        Intent intent = new Intent(context, StoryPagesActivity.class);
        // Copied into an ArrayList so the window can travel as a Serializable extra, apart from
        // the caller's list.
        intent.putExtra("articleList", new ArrayList<>(articles.subList(min, max)));
        intent.putExtra("itemPosition", position - min);
        // position stays the index in the full list, while itemPosition is relative to the window.
        intent.putExtra("position", position);
        intent.putExtra("responseUrl", responseUrl);
        context.startActivity(intent);
    }
}
