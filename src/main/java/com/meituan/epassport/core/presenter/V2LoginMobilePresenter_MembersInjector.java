/*
 * Assigns mEPassportApi on a V2LoginMobilePresenter from a Provider of ApiService, either through
 * a MembersInjector instance or the static helper.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.network.api.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class V2LoginMobilePresenter_MembersInjector
    implements MembersInjector<V2LoginMobilePresenter> {
  private final Provider<ApiService> mEPassportApiProvider;

  public V2LoginMobilePresenter_MembersInjector(
      Provider<ApiService> mEPassportApiProvider) {
    // This check runs only when the JVM has assertions enabled.
    assert mEPassportApiProvider != null;
    this.mEPassportApiProvider = mEPassportApiProvider;
  }

  public static MembersInjector<V2LoginMobilePresenter> create(
      Provider<ApiService> mEPassportApiProvider) {
    return new V2LoginMobilePresenter_MembersInjector(mEPassportApiProvider);
  }

  @Override
  public void injectMembers(V2LoginMobilePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEPassportApi = mEPassportApiProvider.get();
  }

  /**
   * Same assignment as injectMembers but without the null check, for callers holding only a
   * Provider.
   */
  public static void injectMEPassportApi(V2LoginMobilePresenter instance,
      Provider<ApiService> mEPassportApiProvider) {
    instance.mEPassportApi = mEPassportApiProvider.get();
  }
}
