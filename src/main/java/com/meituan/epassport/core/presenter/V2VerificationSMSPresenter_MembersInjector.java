/*
 * Dagger members injector for V2VerificationSMSPresenter. It holds one Provider<ApiService> and
 * writes a freshly obtained instance into the presenter's package-private mEPassportApi field.
 * Both injectMembers and the static injectMEPassportApi assign that field, and only injectMembers
 * checks the target for null.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.network.api.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class V2VerificationSMSPresenter_MembersInjector
    implements MembersInjector<V2VerificationSMSPresenter> {
  private final Provider<ApiService> mEPassportApiProvider;

  public V2VerificationSMSPresenter_MembersInjector(Provider<ApiService> mEPassportApiProvider) {
    // The assert runs only with JVM assertions enabled, so otherwise a null provider fails later,
    // at injection.
    assert mEPassportApiProvider != null;
    this.mEPassportApiProvider = mEPassportApiProvider;
  }

  public static MembersInjector<V2VerificationSMSPresenter> create(
      Provider<ApiService> mEPassportApiProvider) {
    return new V2VerificationSMSPresenter_MembersInjector(mEPassportApiProvider);
  }

  @Override
  public void injectMembers(V2VerificationSMSPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEPassportApi = mEPassportApiProvider.get();
  }

  public static void injectMEPassportApi(
      V2VerificationSMSPresenter instance, Provider<ApiService> mEPassportApiProvider) {
    // No null check here, so a null instance fails with a NullPointerException on the field write.
    instance.mEPassportApi = mEPassportApiProvider.get();
  }
}
