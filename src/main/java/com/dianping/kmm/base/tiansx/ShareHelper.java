/*
 * Opens ShareActivity for a web share request. Fields of the f argument build one ShareBaseBean,
 * which is placed under five channel keys. An anonymous result listener is registered with
 * ShareActivity.a under the string of its hash code, and the same string goes into the intent as
 * listenercode. When sharing finishes, COMPLETE maps to callback.successCallback and any other
 * result to failCallback, each carrying the channel's ordinal.
 */
package com.dianping.kmm.base.tiansx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titansmodel.apimodel.f;
import com.dianping.titansmodel.g;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.ShareBaseBean;

public class ShareHelper {
    
    public static void share(f data, IJSHandlerDelegate<g> callback) {
        // A null request returns without calling back, so the callback gets neither success nor
        // failure.
        if (data == null) {
            return;
        }
        //数据准备
        Bundle bundle = new Bundle();
        Context context = callback.getContext();
        ShareBaseBean shareBaseBean = new ShareBaseBean(data.f, data.e + data.g, data.c, data.b, data.h);
        //跳转分享页面,一个是上下文 一个是要跳转的帮助类
        Intent intent = new Intent(context, ShareActivity.class);
        //各分享渠道使用同一份分享数据
        SparseArray<Parcelable> shareMap = new SparseArray<>();
        shareMap.put(128, shareBaseBean);
        shareMap.put(256, shareBaseBean);
        shareMap.put(2048, shareBaseBean);
        shareMap.put(64, shareBaseBean);
        shareMap.put(1024, shareBaseBean);
        bundle.putSparseParcelableArray("extra_share_data", shareMap);
        // The SparseArray sits inside a Bundle, and both the Bundle entry and the intent extra use
        // the key extra_share_data.
        intent.putExtra("extra_share_data", bundle);


        com.sankuai.android.share.interfaces.d listener = new com.sankuai.android.share.interfaces.d() {
            @Override
            public void a(com.sankuai.android.share.interfaces.a.a_2 shareChannel, com.sankuai.android.share.interfaces.b.a aResult) {
                Log.d("kmmShareBase", "分享结果");
                g shareCompletedResponse = new g();
                // The ordinal depends on the declaration order of the channel enum.
                shareCompletedResponse.a = shareChannel.ordinal();
                if(aResult == com.sankuai.android.share.interfaces.b.a.COMPLETE){
                    callback.successCallback(shareCompletedResponse);
                }else{
                    callback.failCallback(shareCompletedResponse);
                }
            }

            @Override
            public void a(int confirmType) {
                Log.d("kmmShareBase", "点击分享");
            }
        };
        ShareActivity.a.a(String.valueOf(listener.hashCode()), listener);
        intent.putExtra("listenercode", String.valueOf(listener.hashCode()));

        context.startActivity(intent);
    }
}
