package com.dianping.kmm.member.view;

import com.dianping.archive.DPObject;

/**
 * A screen that shows a page of members: the reply (nextStartIndex, isEnd, data[]), the loading
 * state or the failure.
 */
public interface MemberListView {

    void setUiDate(DPObject data);

    void showLoadingView();

    void showLodeFaildView(String message);
}
