/*
 * Empty class with no fields or methods.
 */
package com.dianping.kmm.cashier.bean;

public class CardBean {
}
