package com.dianping.kmm.entity.main;

/**
 * One entry of the analysis menu: its title, menu id, web address and icon, as the server lists
 * the sub-permissions of a menu.
 */
public class OverViewItem {

    private String title;
    private String menuID;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMenuID() {
        return menuID;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
