/*
 * Filter choices for member source, each a display label with the id used for that source. Ids do
 * not follow declaration order: GROUP carries 6 and FROM_OTHER 4. Use getSourceId, never
 * ordinal().
 */
package com.dianping.kmm.member.entity;

public enum MemberSourceEnum {

    FROM_MTDP("美团点评", 1), FROM_WX("微信", 2), FROM_NATURAL("自然到店", 3), GROUP("拼团", 6), FROM_OTHER("其它", 4);

    private String sources;
    private int sourceId;

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    private MemberSourceEnum(String sources, int sourceId) {
        this.sources = sources;
        this.sourceId = sourceId;
    }
}
