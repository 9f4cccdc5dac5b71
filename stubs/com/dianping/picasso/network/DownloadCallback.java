// Stand-in for the Picasso engine (not available): hears how a download ended.
package com.dianping.picasso.network;

public interface DownloadCallback {

    void onFinished(JSRequest request, JSResponse response);

    void onFailed(JSRequest request, JSResponse response);

    void onCanceled(JSRequest request);
}
