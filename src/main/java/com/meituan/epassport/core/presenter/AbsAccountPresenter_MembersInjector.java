/*
 * Dagger members injector that sets the mPassportApi field of an AbsAccountPresenter from a
 * Provider of ApiService.
 */
package com.meituan.epassport.core.presenter;

import dagger.MembersInjector;

import com.meituan.epassport.network.api.ApiService;

import javax.inject.Provider;

public final class AbsAccountPresenter_MembersInjector implements MembersInjector<AbsAccountPresenter> {
    private final Provider<ApiService> mPassportApiProvider;

    public AbsAccountPresenter_MembersInjector(Provider<ApiService> mPassportApiProvider) {
        // The assert runs only when Java assertions are enabled; otherwise a null provider is
        // accepted here and fails on the first injection.
        assert mPassportApiProvider != null;
        this.mPassportApiProvider = mPassportApiProvider;
    }

    @Override
    public void injectMembers(AbsAccountPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Calls get once per injection, so whether instances share one ApiService depends on
            // the provider's scope.
            instance.mPassportApi = this.mPassportApiProvider.get();
        }
    }

    public static MembersInjector<AbsAccountPresenter> create(Provider<ApiService> mPassportApiProvider) {
        return new AbsAccountPresenter_MembersInjector(mPassportApiProvider);
    }

    /**
     * Unlike injectMembers, this does not check for a null instance, which throws
     * NullPointerException on the field write.
     */
    public static void injectMPassportApi(AbsAccountPresenter instance, Provider<ApiService> mPassportApiProvider) {
        instance.mPassportApi = mPassportApiProvider.get();
    }
}
