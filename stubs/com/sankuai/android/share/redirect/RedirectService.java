// Stand-in for the share SDK's short-link restore service (not available): GET share/redirect on
// the share host through the Retrofit fork (the debug tooling's proxy host applies).
package com.sankuai.android.share.redirect;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.g;
import com.sankuai.meituan.retrofit2.http.w;

public final class RedirectService {

    private static final RedirectService INSTANCE = new RedirectService();

    private final Api api = new Retrofit.Builder().baseUrl("https://share.example/")
            .addConverterFactory(com.sankuai.meituan.retrofit2.converter.gson.a.a(new Gson()))
            .build().create(Api.class);

    private RedirectService() {
    }

    public static RedirectService getInstance() {
        return INSTANCE;
    }

    public Call<RedirectResult> redirect(String shareId, String url, String channel) {
        return api.redirect(shareId, url, channel);
    }

    interface Api {
        @g(a = "share/redirect")
        Call<RedirectResult> redirect(@w(a = "shareId") String shareId, @w(a = "url") String url,
                                      @w(a = "channel") String channel);
    }
}
