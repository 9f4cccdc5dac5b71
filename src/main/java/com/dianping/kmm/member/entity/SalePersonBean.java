package com.dianping.kmm.member.entity;

import com.dianping.kmm.cashier.bean.EmployeeBean;

/**
 * An employee chosen as a member's sales person (handed back to the form as an extra).
 */
public class SalePersonBean extends EmployeeBean {
}
