/*
 * Plain bean for the logged-in account that Gson turns into JSON for preferences. UserLoginHelp
 * fills it from the server's user object, and hasRoom derives a capability from the business type.
 */
package com.dianping.kmm.base_module.base.user;

/**
 * @class 用户信息
 */
public class UserInfo {

    /*业务类型*/
    public static final int BUS_TYPE_MEIFA = 1; // （美发）
    public static final int BUS_TYPE_ZUYU = 2; // （足浴）
    public static final int BUS_TYPE_MEIRONG = 3; // （美容）
    public static final int BUS_TYPE_MEIJIA = 5; // （美甲）

    /**
     * 账号类型
     */
    private int userAccountType = -1;

    /**
     * 账号角色
     */
    private int roleID = -1;

    /**
     * 账号角色
     */
    private String roleName;

    /**
     * 员工id
     */
    private int employeeID = -1;

    /**
     * 业务类型 1：美发 2：足浴
     */
    private int businessType = -1;

    /**
     * 账号名称
     */
    private String userAccountName;

    /**
     * 账号id
     */
    private int userAccountID = -1;

    /**
     * Each int field starts at -1, and it keeps that value for any key missing from stored JSON,
     * because Gson builds this class through its no-argument constructor and so runs the field
     * initializers.
     */
    public int getUserAccountType() {
        return userAccountType;
    }

    public void setUserAccountType(int userAccountType) {
        this.userAccountType = userAccountType;
    }

    public int getRoleID() {
        return roleID;
    }

    public void setRoleID(int roleID) {
        this.roleID = roleID;
    }

    public int getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(int employeeID) {
        this.employeeID = employeeID;
    }

    public int getBusinessType() {
        return businessType;
    }

    /**
     * Stores the value unchecked; nothing limits it to the BUS_TYPE constants.
     */
    public void setBusinessType(int bus) {
        businessType = bus;
    }

    public String getUserAccountName() {
        return userAccountName;
    }

    public void setUserAccountName(String userAccountName) {
        this.userAccountName = userAccountName;
    }

    public int getUserAccountID() {
        return userAccountID;
    }

    public void setUserAccountID(int userAccountID) {
        this.userAccountID = userAccountID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * True only for business type 2 (BUS_TYPE_ZUYU); any other value, including the unset -1,
     * gives false.
     */
    public boolean hasRoom() {
        return this.businessType == BUS_TYPE_ZUYU;
    }

}
