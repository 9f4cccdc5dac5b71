/*
 * Describes the signed-in account: its type, employee and account ids, merchant business type,
 * name and role, plus the constants those int fields are compared against.
 */
package com.dianping.kmm.base.common.user;

public class UserInfo {

    public static final int ACCOUNT_TYPE_ADMIN = 1;//管理员

    /**
     * Business type values skip 4; ShopInfoHelp.isBeauty groups 1, 3 and 5, and isMeirongOrMeijia
     * only 3 and 5.
     */
    public static final int BUS_TYPE_MEIFA = 1;// 美发商户
    public static final int BUS_TYPE_ZUYU = 2;// 租浴商户
    public static final int BUS_TYPE_MEIRONG = 3;//美容商户
    public static final int BUS_TYPE_MEIJIA = 5;//美甲商户

    /**
     * The ints start at -1 to mean not yet set, which none of the constants use, so an empty
     * account matches no type.
     */
    private int userAccountType = -1;// -1未定义, 1: 管理员
    private int employeeID = -1; // 员工id
    private int businessType = -1; // 商户类型
    private String userAccountName; // 用户名称
    private int userAccountID = -1; // 用户id
    private String roleName; // 角色名称


    public int getUserAccountType() {
        return userAccountType;
    }

    public void setUserAccountType(int userAccountType) {
        this.userAccountType = userAccountType;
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

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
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


}
