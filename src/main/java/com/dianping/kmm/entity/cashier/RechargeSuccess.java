package com.dianping.kmm.entity.cashier;

/**
 *类说明： 储值卡支付成功后。
 */
public class RechargeSuccess {
}
