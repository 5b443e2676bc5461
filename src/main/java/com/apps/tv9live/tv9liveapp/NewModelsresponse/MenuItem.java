/*
 * Inherits id, sectionName and url from SubMenuItem and adds a flag and a nested list; Gson leaves
 * subMenu null when the key is absent.
 */
package com.apps.tv9live.tv9liveapp.NewModelsresponse;

import java.util.List;

/**
 * A top-level drawer entry, which may hold a sub-menu.
 */
public class MenuItem extends SubMenuItem {
    private boolean isSubMenu;
    private List<SubMenuItem> subMenu;

    public boolean getIsSubMenu() {
        return isSubMenu;
    }

    public List<SubMenuItem> getSubMenu() {
        return subMenu;
    }
}
