/*
 * Pairs the raw response with saved, which becomes true only after a successful file write.
 */
package com.meituan.android.mss.download;

import com.sankuai.meituan.retrofit2.Response;

public class DownloadResult {
    public Response response;
    public boolean saved;

    public DownloadResult(Response response) {
        this.response = response;
    }
}
