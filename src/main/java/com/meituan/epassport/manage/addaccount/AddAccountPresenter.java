package com.meituan.epassport.manage.addaccount;

/**
 * Signs another account in on this device.
 */
public interface AddAccountPresenter {

    void login(String account, String password);

    void onLoadingChanged(boolean loading);

    void onViewDetached();

    /**
     * Drops pending requests; later calls still work.
     */
    void unsubscribe();
}
