/*
 * Supplies ApiService to presenters and other objects. inject first walks the target's class chain
 * for a registered members injector and uses the first one found; otherwise it sets, by
 * reflection, every field of type ApiService declared anywhere in the chain. Both paths draw from
 * one provider that asks ApiClient's singleton to create the service on each get. The manager
 * itself is a lazily created, process-wide singleton.
 */
package com.meituan.epassport.injector;

import android.content.Context;

import com.meituan.epassport.base.network.ApiClient;
import com.meituan.epassport.core.presenter.AbsAccountPresenter;
import com.meituan.epassport.core.presenter.AbsAccountPresenter_MembersInjector;
import com.meituan.epassport.core.presenter.V2LoginAccountPresenter;
import com.meituan.epassport.core.presenter.V2LoginAccountPresenter_MembersInjector;
import com.meituan.epassport.core.presenter.V2LoginMobilePresenter;
import com.meituan.epassport.core.presenter.V2LoginMobilePresenter_MembersInjector;
import com.meituan.epassport.core.presenter.V2SendSMSPresenter;
import com.meituan.epassport.core.presenter.V2SendSMSPresenter_MembersInjector;
import com.meituan.epassport.core.presenter.V2VerificationMobilePresenter;
import com.meituan.epassport.core.presenter.V2VerificationMobilePresenter_MembersInjector;
import com.meituan.epassport.core.presenter.V2VerificationSMSPresenter;
import com.meituan.epassport.core.presenter.V2VerificationSMSPresenter_MembersInjector;
import com.meituan.epassport.network.api.ApiService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Hands the SDK's objects their account API ({@link ApiService}, made by the account component's
 * ApiClient): through the generated members injector of the class or of its nearest superclass
 * that has one, else by setting each ApiService field it declares.
 */
public final class InjectManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed manager.
     */
    private static volatile InjectManager instance;

    private final Provider<ApiService> apiProvider = () -> ApiClient.getInstance().create(ApiService.class);
    /**
     * Keyed by exact class and filled once, in the constructor.
     */
    private final Map<Class<?>, MembersInjector<?>> injectors = new HashMap<>();

    private InjectManager() {
        // A subclass missing from this map, e.g. a presenter extending AbsAccountPresenter, falls
        // through to AbsAccountPresenter's injector in inject.
        injectors.put(AbsAccountPresenter.class, AbsAccountPresenter_MembersInjector.create(apiProvider));
        injectors.put(V2LoginAccountPresenter.class, V2LoginAccountPresenter_MembersInjector.create(apiProvider));
        injectors.put(V2LoginMobilePresenter.class, V2LoginMobilePresenter_MembersInjector.create(apiProvider));
        injectors.put(V2SendSMSPresenter.class, V2SendSMSPresenter_MembersInjector.create(apiProvider));
        injectors.put(V2VerificationMobilePresenter.class, V2VerificationMobilePresenter_MembersInjector.create(apiProvider));
        injectors.put(V2VerificationSMSPresenter.class, V2VerificationSMSPresenter_MembersInjector.create(apiProvider));
    }

    public static InjectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InjectManager.class) {
                if (instance == null) {
                    instance = new InjectManager();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void inject(Object target) {
        // Stops at the first class with an injector and returns. E.g. for a subclass of
        // V2LoginMobilePresenter, the lookup misses the subclass, hits V2LoginMobilePresenter, and
        // the reflective pass is never reached.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            MembersInjector injector = injectors.get(c);
            if (injector != null) {
                injector.injectMembers(target);
                return;
            }
        }
        // Reached only when no class in the chain is registered; private fields of superclasses
        // are covered too, since getDeclaredFields is asked of each class in turn.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // An exact type match: a field typed as a supertype or subtype of ApiService is
                // left alone.
                if (field.getType() == ApiService.class) {
                    try {
                        field.setAccessible(true);
                        // Each matching field gets its own get from the provider; a failure is
                        // rethrown as IllegalStateException naming the field.
                        field.set(target, apiProvider.get());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("cannot inject " + field, e);
                    }
                }
            }
        }
    }
}
