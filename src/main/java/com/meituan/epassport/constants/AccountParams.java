package com.meituan.epassport.constants;

/**
 * Parameters of the login: what the host gave at install, and the login and password last sent.
 * Account type 1 has a merchant number (tenant); SDK type 1 is the ERP variant; password rule 1
 * caps passwords at 16 characters.
 */
public class AccountParams {

    private String login;
    private String password;
    private int bgSource;
    private int partType;
    private int accountType;
    private int sdkType;
    private int passwordRule;
    private String servicePhone;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getBgSource() {
        return bgSource;
    }

    public void setBgSource(int bgSource) {
        this.bgSource = bgSource;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getSdkType() {
        return sdkType;
    }

    public int getPasswordRule() {
        return passwordRule;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    @Override
    public String toString() {
        return "AccountParams{bgSource=" + bgSource + ", partType=" + partType + ", accountType=" + accountType
                + ", sdkType=" + sdkType + "}";
    }
}
