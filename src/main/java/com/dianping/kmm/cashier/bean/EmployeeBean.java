package com.dianping.kmm.cashier.bean;

import java.io.Serializable;

/**
 * An employee who serves or sells an item of an order (appoint: chosen by the customer).
 */
public class EmployeeBean implements Serializable {

    private int employeeId;
    private String employeeName;
    private boolean appoint;

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public boolean isAppoint() {
        return appoint;
    }

    public void setAppoint(boolean appoint) {
        this.appoint = appoint;
    }
}
