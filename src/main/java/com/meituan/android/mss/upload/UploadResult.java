/*
 * Carries what a successful upload hands onSuccess: a Response holding the URL the requests went
 * to.
 */
package com.meituan.android.mss.upload;

public class UploadResult {
    /**
     * Set by UploadManager, never null there.
     */
    public Response response;

    public UploadResult(Response response) {
        this.response = response;
    }

    /**
     * The stored object.
     */
    public static class Response {
        private final String url;

        public Response(String url) {
            this.url = url;
        }

        /**
         * The object's URL: endpoint + "/" + bucket + "/" + key.
         */
        public String url() {
            return url;
        }
    }
}
