package com.dianping.kmm.entity.cashier.OrderDetail;

import com.dianping.kmm.cashier.bean.EmployeeBean;

/**
 * An employee who served a product of an order.
 */
public class Artist extends EmployeeBean {
}
