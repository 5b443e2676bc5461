/*
 * Hosts one web page in a tab. newInstance puts only the page address into the arguments, and each
 * onCreateView builds a new WebView with JavaScript turned on and loads that address.
 */
package com.apps.tv9live.tv9liveapp.homeScreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A tab that shows a section's web page.
 */
public class WebViewFragment extends Fragment {
    private static final String WEB_VIEW = "web_view";

    /**
     * Only the page address is kept; the widget address, section name and last argument are taken
     * as TabsAdapter hands them.
     */
    public static WebViewFragment newInstance(String webView, String widgetUrl, String sectionName, String extra) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(WEB_VIEW, webView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated, so a recreated view starts a fresh load of the page.
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the tab.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(requireArguments().getString(WEB_VIEW));
        return webView;
    }
}
