/*
 * Fetches pages of members for a MemberListView, either filtered through "client/list" or by
 * keyword through "client/search". Both build a string parameter map and share send, which posts
 * through the shared ApiClient with the constructor's context. A finished request hands the raw
 * DPObject result to view.setUiDate, and a failed one passes the message to
 * view.showLodeFaildView. Each handoff happens only if the view field is non-null at that moment;
 * otherwise the reply is dropped.
 */
package com.dianping.kmm.member.presenter;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.member.view.MemberListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads pages of the shop's members: filtered (client/list) or by a keyword on name or phone
 * (client/search). Each reply reaches the view while it is attached.
 */
public class MemberPresenter extends BasePresenter<MemberListView> {

    private final Context context;

    public MemberPresenter(MemberListView view, Context context) {
        this.context = context;
        attachView(view);
    }

    /** consumeNumId and daoDianTimeId 0 and sourceIds "" mean no filter. */
    public void loadMembers(int startIndex, int consumeNumId, int daoDianTimeId, String sourceIds) {
        Map<String, String> params = new HashMap<>();
        params.put("startIndex", String.valueOf(startIndex));
        // The filter ids go out as decimal strings, so "no filter" is sent as consumeNum=0 and
        // daoDianTime=0 rather than being left out.
        params.put("consumeNum", String.valueOf(consumeNumId));
        params.put("daoDianTime", String.valueOf(daoDianTimeId));
        params.put("sources", sourceIds);
        send("client/list", params);
    }

    public void searchMembers(int startIndex, String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("startIndex", String.valueOf(startIndex));
        params.put("keyword", keyword);
        send("client/search", params);
    }

    /**
     * Same as searchMembers; the keyword is passed on unchanged.
     */
    public void loadMemberList(int startIndex, String keyword) {
        searchMembers(startIndex, keyword);
    }

    private void send(String path, Map<String, String> params) {
        ApiClient.getInstance().request(context, path, params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                if (view != null) {
                    view.setUiDate((DPObject) response.result());
                }
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                if (view != null) {
                    view.showLodeFaildView(msg);
                }
            }
        });
    }
}
