package com.dianping.kmm.base.common.mvpview;

/**
 * The signature page as its presenter sees it.
 */
public interface SignatureMvpView {

    void setConfirmEnabled(boolean enable);

    /**
     * msg is the server's message, or null when there is none to show.
     */
    void onUploadFailed(String msg);

    void onSignSucceed();
}
