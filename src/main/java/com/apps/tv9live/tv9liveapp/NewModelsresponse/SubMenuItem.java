/*
 * Drawer entry read by Gson. MenuItem extends it, so both levels of the drawer share id,
 * sectionName and url, and the initializer keeps url non-null when the key is missing.
 */
package com.apps.tv9live.tv9liveapp.NewModelsresponse;

import java.io.Serializable;

/**
 * A drawer entry: a section id, its name and, when it has one, its own list address ("" when it
 * is built from the posts API).
 */
public class SubMenuItem implements Serializable {
    private String id;
    private String sectionName;
    private String url = "";

    public String getId() {
        return id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getUrl() {
        return url;
    }
}
