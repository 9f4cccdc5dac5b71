/*
 * Assigns mEPassportApi on a V2SendSMSPresenter from a Provider of ApiService, through a
 * MembersInjector instance or the static helper.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.network.api.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class V2SendSMSPresenter_MembersInjector
    implements MembersInjector<V2SendSMSPresenter> {
  private final Provider<ApiService> mEPassportApiProvider;

  public V2SendSMSPresenter_MembersInjector(
      Provider<ApiService> mEPassportApiProvider) {
    // This check runs only when the JVM has assertions enabled.
    assert mEPassportApiProvider != null;
    this.mEPassportApiProvider = mEPassportApiProvider;
  }

  public static MembersInjector<V2SendSMSPresenter> create(
      Provider<ApiService> mEPassportApiProvider) {
    return new V2SendSMSPresenter_MembersInjector(mEPassportApiProvider);
  }

  @Override
  public void injectMembers(V2SendSMSPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEPassportApi = mEPassportApiProvider.get();
  }

  /**
   * Same assignment as injectMembers without the null check, usable with just a Provider.
   */
  public static void injectMEPassportApi(V2SendSMSPresenter instance,
      Provider<ApiService> mEPassportApiProvider) {
    instance.mEPassportApi = mEPassportApiProvider.get();
  }
}
