/*
 * Dagger members injector that fills V2VerificationMobilePresenter's mEPassportApi from a
 * Provider<ApiService>. create wraps a provider in a new injector, and injectMembers assigns a
 * fresh provider result to the given presenter on each call. The static injectMEPassportApi makes
 * the same assignment without checking the target for null.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.network.api.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class V2VerificationMobilePresenter_MembersInjector
    implements MembersInjector<V2VerificationMobilePresenter> {
  private final Provider<ApiService> mEPassportApiProvider;

  public V2VerificationMobilePresenter_MembersInjector(Provider<ApiService> mEPassportApiProvider) {
    // The assert runs only when JVM assertions are enabled, so otherwise a null provider shows up
    // at the first injection.
    assert mEPassportApiProvider != null;
    this.mEPassportApiProvider = mEPassportApiProvider;
  }

  @Override
  public void injectMembers(V2VerificationMobilePresenter instance) {
    // A null target is rejected with a NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEPassportApi = mEPassportApiProvider.get();
  }

  public static MembersInjector<V2VerificationMobilePresenter> create(
      Provider<ApiService> mEPassportApiProvider) {
    return new V2VerificationMobilePresenter_MembersInjector(mEPassportApiProvider);
  }

  public static void injectMEPassportApi(
      V2VerificationMobilePresenter instance, Provider<ApiService> mEPassportApiProvider) {
    instance.mEPassportApi = mEPassportApiProvider.get();
  }
}
