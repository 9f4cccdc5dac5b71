/*
 * Holds one coupon's data as plain get/set fields and turns two of them into display labels.
 * getTypeStr maps the type code to a label, and getRulesStr builds a usage or validity text from
 * the first entry of mRulelist. Both label methods start from an empty string and return it
 * unchanged when nothing matches, so callers can show the result without a null check.
 */
package com.dianping.kmm.entity.cashier.vip;

import java.util.List;

public class Coupons {

	int type;
	String desc;
	double discount;
	int productType;
	long productID;
	long couponID;
	long couponReceiveID;
	
	int status;
	long beginTime;
	long endTime;
	String productName;
	long amount;
	String name;
	/**
	 * Type codes compared against the type field; getTypeStr labels only TYPE_CASHIER and
	 * TYPE_DISCOUNT, so TYPE_DEDUCTION and TYPE_NULL yield an empty string.
	 */
	public static final int TYPE_CASHIER = 1;
	public static final int TYPE_DISCOUNT = 2;
	public static final int TYPE_DEDUCTION = 3;
	public static final int TYPE_NULL = 4;
	List<CouponRules> mRulelist;
	private int mOriIndex;
	
	public int getmOriIndex() {
		return mOriIndex;
	}

	public void setmOriIndex(int mOriIndex) {
		this.mOriIndex = mOriIndex;
	}

	public long getCouponReceiveID() {
		return couponReceiveID;
	}

	public void setCouponReceiveID(long couponReceiveID) {
		this.couponReceiveID = couponReceiveID;
	}

	public long getCouponID() {
		return couponID;
	}

	public void setCouponID(long couponID) {
		this.couponID = couponID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public List<CouponRules> getmRulelist() {
		return mRulelist;
	}

	public void setmRulelist(List<CouponRules> mRulelist) {
		this.mRulelist = mRulelist;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}
	
	/**
	 * Reads only the first rule in the list; a null or empty list, or a rule type other than 100,
	 * 101, 201 or 202, leaves the result empty.
	 */
	public String getRulesStr(){
		String result = "";
		if (mRulelist != null && mRulelist.size() > 0) {
			CouponRules rule = mRulelist.get(0);
			if (rule.getRuleType() == 100) {
				result = "无门槛";
			} else if (rule.getRuleType() == 101) {
				// The condition text is inserted unchanged between a fixed prefix and suffix, with
				// no parsing or number check.
				result = "满" + rule.getRuleCondition() + "元可用";
			} else if (rule.getRuleType() == 201) {
				// The condition must split into exactly two "~"-separated parts: "0~7" gives the
				// immediate-start text with 7 days, while "3~30" gives the delayed text with 3 and
				// 30. "5" or "3~" splits to one part (String.split drops trailing empties), so the
				// label stays empty.
				String[] sub = rule.getRuleCondition().split("~");
				if (sub.length == 2) {
					if (sub[0].equals("0")) {
						result = "领取后立即生效，有效" + sub[1] + "天";
					}else{
						result = "领取" + sub[0] + "天后生效，有效期" + sub[1] + "天";
					}
				}
			} else if (rule.getRuleType() == 202) {
				String[] sub = rule.getRuleCondition().split("~");
				if (sub.length == 2) {
					// The split only checks the shape here; the label embeds the whole condition
					// string, tilde included.
					result = "有效期" + rule.getRuleCondition();
				}
			}
		}
		return result;
	}
	
	public String getTypeStr(){
		String result = "";
		if (type == Coupons.TYPE_CASHIER) {
			result = "代金券";
		} else if (type == Coupons.TYPE_DISCOUNT) {
			result = "折扣券";
		}
		return result;
	}
}
