package com.meituan.epassport.core.basis;

import android.view.View;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.EpassportException;

/**
 * A screen (or dialog) that hosts the SDK's login views and presenters and receives their
 * results: T is what a successful request hands back.
 */
public interface ControllerView<T> {

    FragmentActivity getActivity();

    /** Takes the views a controller made into the screen. */
    void addControllerView(View view);

    void showLoading();

    void dismissLoading();

    void onPostSuccess(T result);

    void onPostFailure(EpassportException e);

    /** The fragment manager dialogs of this screen are shown with. */
    FragmentManager getOwnerFragmentManager();

    /** The login mode (see LoginModeResolver). */
    int mode();
}
