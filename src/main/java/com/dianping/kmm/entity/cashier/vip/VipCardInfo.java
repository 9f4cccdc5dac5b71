/*
 * Carries one membership card's fields as plain get/set pairs, with no logic, defaults beyond
 * Java's zero/null or validation.
 */
package com.dianping.kmm.entity.cashier.vip;

import java.util.List;

public class VipCardInfo {
	String cardCode;
	String cardName;
	int cardId;
	long balance;
	int isAuthorized;
	int isEffective;
	int isValid;
	double discount;
	/**
	 * Stored and returned as the same list reference; it stays null until setmCardTimelist is
	 * called.
	 */
	List<CardTime> mCardTimelist;
	private long payCount;
	/**
	 * getShopIds and setShopIds pass the array reference straight through, so a caller that
	 * changes the array changes what this object holds as well.
	 */
	int[] shopIds;
	
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public int getIsAuthorized() {
		return isAuthorized;
	}
	public void setIsAuthorized(int isAuthorized) {
		this.isAuthorized = isAuthorized;
	}
	public int getCardId() {
		return cardId;
	}
	public void setCardId(int cardId) {
		this.cardId = cardId;
	}
	public long getBalance() {
		return balance;
	}
	public void setBalance(long balance) {
		this.balance = balance;
	}
	public int getIsEffective() {
		return isEffective;
	}
	public void setIsEffective(int isEffective) {
		this.isEffective = isEffective;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public String getCardCode() {
		return cardCode;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	public int[] getShopIds() {
		return shopIds;
	}
	public void setShopIds(int[] shopIds) {
		this.shopIds = shopIds;
	}
	public List<CardTime> getmCardTimelist() {
		return mCardTimelist;
	}
	public void setmCardTimelist(List<CardTime> mCardTimelist) {
		this.mCardTimelist = mCardTimelist;
	}
	/**
	 * Named like a boolean test but returns the raw int field; callers must compare the value
	 * themselves.
	 */
	public int isValid() {
		return isValid;
	}
	public void setValid(int isValid) {
		this.isValid = isValid;
	}
	public long getPayCount() {
		return payCount;
	}
	public void setPayCount(long payCount) {
		this.payCount = payCount;
	}
	
}
