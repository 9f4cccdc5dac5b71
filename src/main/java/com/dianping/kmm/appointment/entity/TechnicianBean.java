package com.dianping.kmm.appointment.entity;

import com.dianping.kmm.cashier.bean.EmployeeBean;

/**
 * A technician chosen for a service item of an appointment: the cashier's employee, appoint
 * marking one the client asked for by name.
 */
public class TechnicianBean extends EmployeeBean {

    public boolean getIsAppoint() {
        return isAppoint();
    }
}
