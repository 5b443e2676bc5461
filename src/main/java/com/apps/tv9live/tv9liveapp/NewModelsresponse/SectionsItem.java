/*
 * Gson fills these fields by key name. The "" initializers keep url, webView and widgetUrl
 * non-null when their keys are missing, so readers can call isEmpty() without a null check.
 */
package com.apps.tv9live.tv9liveapp.NewModelsresponse;

import java.io.Serializable;

/**
 * A tab. section picks the kind of page (Home, Video or a news list); url, webView and widgetUrl
 * are "" when unset.
 */
public class SectionsItem implements Serializable {
    private String id;
    private String section;
    private String sectionName;
    private String url = "";
    private String webView = "";
    private String widgetUrl = "";

    public String getId() {
        return id;
    }

    public String getSection() {
        return section;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getUrl() {
        return url;
    }

    public String getWebView() {
        return webView;
    }

    public String getWidgetUrl() {
        return widgetUrl;
    }
}
