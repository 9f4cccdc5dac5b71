// Stand-in for the Picasso engine (not available): a downloader an app may give the script cache
// instead of its MApi service.
package com.dianping.picasso.network;

public interface DownloadInterface {

    void download(JSRequest request, DownloadCallback callback);

    void cancel(JSRequest request);
}
