package com.dianping.kmm.entity.cashier.vip;

import java.io.Serializable;

/**
 * A coupon's rule: its type (100 no threshold, 101 minimum spend, 201/202 validity) and its condition.
 */
public class CouponRules implements Serializable {

    private int ruleType;
    private String ruleCondition;

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public String getRuleCondition() {
        return ruleCondition;
    }

    public void setRuleCondition(String ruleCondition) {
        this.ruleCondition = ruleCondition;
    }
}
