/*
 * Gson fills these fields by key name. The "" initializer on url keeps it non-null when the key is
 * missing, which matters because HomeFragmentAdapter.openCategory calls equals on it.
 */
package com.apps.tv9live.tv9liveapp.NewModelsresponse;

import java.io.Serializable;

/**
 * A home row: its title, the address of its articles and whether it opens a category screen.
 */
public class CategoriesItem implements Serializable {
    private String id;
    private String category;
    private String url = "";
    private boolean navigate;

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNavigate() {
        return navigate;
    }
}
