/*
 * A generic abstract base implementing IMsiApi that keeps a ViewHandler and a ViewCallback passed
 * in through setters.
 */
package com.meituan.msi.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.meituan.msi.api.IMsiApi;

// 所有view类型的MSI api需要继承该类
public abstract class MsiViewApi<T extends View, S> implements IMsiApi {
    private ViewHandler viewHandler;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ViewCallback callback = null;

    public void setViewHandler(ViewHandler viewHandler) {
        this.viewHandler = viewHandler;
    }

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }


}
