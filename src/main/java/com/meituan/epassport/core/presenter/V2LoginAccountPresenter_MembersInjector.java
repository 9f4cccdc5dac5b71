/*
 * Assigns mPassportApi on a V2LoginAccountPresenter from a Provider of ApiService, with a factory
 * method and a per-instance injectMembers.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.network.api.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class V2LoginAccountPresenter_MembersInjector
        implements MembersInjector<V2LoginAccountPresenter> {
    private final Provider<ApiService> mPassportApiProvider;

    public V2LoginAccountPresenter_MembersInjector(
            Provider<ApiService> mPassportApiProvider) {
        // This check runs only when the JVM has assertions enabled.
        assert mPassportApiProvider != null;
        this.mPassportApiProvider = mPassportApiProvider;
    }

    public static MembersInjector<V2LoginAccountPresenter> create(
            Provider<ApiService> mPassportApiProvider) {
        return new V2LoginAccountPresenter_MembersInjector(
                mPassportApiProvider);
    }

    @Override
    public void injectMembers(V2LoginAccountPresenter instance) {
        // Rejects null, then asks the provider once per injection, so whether presenters share one
        // ApiService depends on that provider.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mPassportApi = mPassportApiProvider.get();
    }
}
