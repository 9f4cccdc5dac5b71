/*
 * Defines a fixed set of tracking keys. Each constant carries a lowercase snake_case string, and
 * toString returns that string in place of the constant name. A second per-constant flag is
 * exposed through isCustom.
 */
package com.dianping.diting;

/**
 * 灵瞳 API 标准 Key.
 * 所有标准的使用 toString 方法获取 value.
 */
public enum DTInfoKeys {

    /**
     * 确单
     */
    ORDER_ID("order_id"),

    /**
     * 品类
     */
    CAT_ID("cat_id"),

    /**
     * 商户
     */
    POI_ID("poi_id"),

    /**
     * 团单
     */
    DEAL_ID("deal_id"),
    /**
     * 电影
     */
    MOVIE_ID("movie_id"),

    /**
     * 商品
     */
    GOODS_ID("goods_id"),

    MAITON_ID("maiton_id"),

    /**
     * 优惠券
     */
    COUPON_ID("coupon_id"),

    /**
     * 区域
     */
    REGION_ID("region_id"),
    /**
     * stid,
     */
    STID("stid"),
    CTPOI("ctpoi"),
    /**
     * 日志追踪码
     */
    TRACE_ID("trace_id"),
    /**
     * keyword
     */
    KEYWORD("keyword"),
    /**
     * ACTIVITY_ID
     */
    ACTIVITY_ID("activity_id"),
    /**
     * 影院ID
     */
    CINEMA_ID("cinema_id"),
    /**
     * 排序
     */
    SORT_ID("sort_id"),
    /**
     * 使用筛选
     */
    SELECT_ID("select_id"),
    /**
     * 搜索词
     */
    SEARCH_ID("search_id"),
    /**
     * 搜索id
     */
    QUERY_ID("query_id"),
    /**
     * dealgroudid
     */
    DEALGROUP_ID("dealgroup_id"),
    CHECKIN_ID("checkin_id"),
    /**
     * 预约id
     */
    BOOK_ID("book_id"),
    /**
     * 会员卡id
     */
    MEMBER_CARD_ID("member_card_id"),
    /**
     * section_index
     */
    SECTION_INDEX("section_index"),

    /**
     * AD ID
     */
    AD_ID("ad_id"),
    /**
     * 预约支付信息
     */
    PREPAY_INFO("prepay_info"),
    /**
     * 评论的id
     */
    REVIEW_ID("review_id"),
    BU_ID("bu_id"),

    /**
     * 通用标题
     */
    TITLE("title"),

    BIZ_ID("biz_id");

    // Key Name
    private final String key;
    /**
     * Only ever set through the constructors, so it is fixed per constant.
     */
    private final boolean deprecated;

    /**
     * Every constant listed uses this constructor, so each has the flag false.
     */
    DTInfoKeys(String key) {
        this.key = key;
        this.deprecated = false;
    }

    /**
     * No listed constant calls this form, but it lets a constant set the flag explicitly.
     */
    DTInfoKeys(String key, boolean deprecated) {
        this.key = key;
        this.deprecated = deprecated;
    }

    /**
     * Returns the stored key rather than the enum default: ORDER_ID.toString() gives "order_id",
     * not "ORDER_ID", and the same holds for every constant.
     */
    @Override
    public String toString() {
        return key;
    }

    /**
     * Returns the deprecated field, which is false for every constant defined here.
     */
    public final boolean isCustom()
    {
        return deprecated;
    }

}
