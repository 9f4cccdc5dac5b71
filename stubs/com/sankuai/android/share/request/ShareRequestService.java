// Stand-in for the share SDK's short-link service (not available): GET share/shorturl on the
// share host through the Retrofit fork (the debug tooling's proxy host applies).
package com.sankuai.android.share.request;

import android.content.Context;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.g;
import com.sankuai.meituan.retrofit2.http.w;

public final class ShareRequestService {

    private static ShareRequestService instance;

    private final Api api = new Retrofit.Builder().baseUrl("https://share.example/")
            .addConverterFactory(com.sankuai.meituan.retrofit2.converter.gson.a.a(new Gson()))
            .build().create(Api.class);

    private ShareRequestService() {
    }

    public static synchronized ShareRequestService getInstance(Context context) {
        if (instance == null) {
            instance = new ShareRequestService();
        }
        return instance;
    }

    public Call<ShareRequestResult> requestShortUrls(String url) {
        return api.requestShortUrls(url);
    }

    interface Api {
        @g(a = "share/shorturl")
        Call<ShareRequestResult> requestShortUrls(@w(a = "url") String url);
    }
}
