package com.meituan.epassport.manage.customerv2.model;

import java.io.Serializable;

/**
 * The ways an account's customer may prove who they are: for a business (company) and for a
 * person, each a list of modes such as "COMPANY_LEGAL_PERSON_MOBILE"; and the legal person's name.
 */
public class CategoryInfo implements Serializable {

    private String legalPersonName;
    private boolean hideLegalPersonInfo;
    private String[] company;
    private String[] person;

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public boolean isHideLegalPersonInfo() {
        return hideLegalPersonInfo;
    }

    public String[] getCompany() {
        return company;
    }

    public String[] getPerson() {
        return person;
    }
}
