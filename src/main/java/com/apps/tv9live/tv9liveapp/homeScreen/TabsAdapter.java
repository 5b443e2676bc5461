/*
 * Supplies the dashboard's sections to a view pager, one page per section, and chooses each page's
 * fragment from the section's type and its webView value. Pages are created through the fragment
 * state pager, which saves and restores their state, and only the page on screen is resumed.
 */
package com.apps.tv9live.tv9liveapp.homeScreen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.apps.tv9live.tv9liveapp.NewModelsresponse.DashboardResponse;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.SectionsItem;

public class TabsAdapter extends FragmentStatePagerAdapter {
    private String videoApiUrl;
    private DashboardResponse responses;

    /**
     * This constructor leaves responses null, so getCount reports zero pages.
     */
    TabsAdapter(FragmentManager supportFragmentManager, String videoApiUrl) {
        super(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.videoApiUrl = videoApiUrl;
    }

    TabsAdapter(FragmentManager supportFragmentManager, DashboardResponse responses) {
        super(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.responses = responses;
    }

    @Override
    public Fragment getItem(int location) {
        // "Home" and "Video" sections, compared ignoring case, get their own fragment only when
        // webView is empty; a non-empty webView shows a WebViewFragment with the section's widget
        // URL and name instead.
        if(responses.getSections().get(location).getSection().equalsIgnoreCase("Home")) {
            if (responses.getSections().get(location).getWebView().isEmpty()) {
                return HomeFragment.newInstance(location, responses);
            } else {
                return WebViewFragment.newInstance(responses.getSections().get(location).getWebView(), responses.getSections().get(location).getWidgetUrl(), responses.getSections().get(location).getSectionName(), "");
            }
        } else if(responses.getSections().get(location).getSection().equalsIgnoreCase("Video")) {
            if (responses.getSections().get(location).getWebView().isEmpty()) {
                // The video page receives the dashboard's video API rather than the whole
                // response.
                return HomeVideoFragment.newInstance(location, responses.getVideoApi());
            } else {
                return WebViewFragment.newInstance(responses.getSections().get(location).getWebView(), responses.getSections().get(location).getWidgetUrl(), responses.getSections().get(location).getSectionName(), "");
            }
        } else {
            // Other sections use a web view only when webView is set and url is empty. Example:
            // webView "x" with url "" gives a WebViewFragment, while any non-empty url gives
            // NewNewsFragment.
            if (!responses.getSections().get(location).getWebView().isEmpty() && responses.getSections().get(location).getUrl().isEmpty()) {
                return WebViewFragment.newInstance(responses.getSections().get(location).getWebView(), responses.getSections().get(location).getWidgetUrl(), responses.getSections().get(location).getSectionName(), "");
            } else {
                return NewNewsFragment.getInstance(location, responses);
            }
        }
    }

    @Override
    public int getCount() {
        // A null response or an empty section list gives zero pages.
        if (responses != null)
            if (responses.getSections().size() > 0) {
                return responses.getSections().size();
            }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return responses.getSections().get(position).getSectionName();
    }
}
