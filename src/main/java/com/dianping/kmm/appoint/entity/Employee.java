/*
 * Pairs a display name with an int id, where id -1 marks the unspecified employee. The public
 * constructor always assigns id 0, so only createUnspecified yields an instance for which
 * isUnspecified returns true. That instance takes its name from a string resource read through the
 * application instance.
 */
package com.dianping.kmm.appoint.entity;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.AppResources.StringRes;

public class Employee {

    public Employee(String name) {
        this(name, 0);
    }

    private Employee(String name, int employeeId) {

        this.name = name;
        this.employeeId = employeeId;
    }

    private String name;
    private int employeeId;

    public String getName() {
        return name;
    }

    public boolean isUnspecified() {
        return employeeId == -1;
    }

    public static Employee createUnspecified() {
        Employee employee = new Employee(BasicApplication.getInstance().getString(StringRes.appoint_unspecified_employee), -1);
        return employee;
    }
}
