/*
 * Holds one permission entry, filled by the setters or by field mapping from the response. Only
 * menuID, hasAuth and identityClass can be read back; the other fields have setters only.
 */
package com.dianping.kmm.base.common.user;

/**
 * One permission of the account, as rest/saas/permission/getpermissionbysection returns it.
 */
public class PermissionBean {

    private String url;
    private String icon;
    private String menuID;
    private String name;
    private String describe;
    private int groupID;
    /**
     * When the response leaves them out, hasAuth defaults to false and identityClass to 0, as Java
     * field defaults.
     */
    private boolean hasAuth;
    private int identityClass;
    private long permissionID;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMenuID() {
        return menuID;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public boolean getHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    public int getIdentityClass() {
        return identityClass;
    }

    public void setIdentityClass(int identityClass) {
        this.identityClass = identityClass;
    }

    public void setPermissionID(long permissionID) {
        this.permissionID = permissionID;
    }
}
