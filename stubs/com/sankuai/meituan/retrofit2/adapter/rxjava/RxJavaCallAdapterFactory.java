// Stand-in for the Retrofit fork's RxJava 1 call adapter (fork not available): service methods
// return rx.Observable<T> (the body; non-2xx fails with HttpException) or Observable<Response<T>>.
// Each subscription sends the request anew; unsubscribing cancels it.
package com.sankuai.meituan.retrofit2.adapter.rxjava;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.CallAdapter;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Scheduler;
import rx.exceptions.Exceptions;
import rx.subscriptions.Subscriptions;

public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {
    private final Scheduler scheduler;

    private RxJavaCallAdapterFactory(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Subscribes on the given scheduler, so requests run there.
     */
    public static RxJavaCallAdapterFactory createWithScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return new RxJavaCallAdapterFactory(scheduler);
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Observable return type must be parameterized as Observable<Foo>");
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final boolean wrapResponse = getRawType(observableType) == Response.class;
        if (wrapResponse && !(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Response must be parameterized as Response<Foo>");
        }
        final Type responseType = wrapResponse
                ? getParameterUpperBound(0, (ParameterizedType) observableType) : observableType;
        return new CallAdapter<Observable<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Observable<?> adapt(final Call<R> call) {
                Observable<Object> observable = Observable.unsafeCreate(subscriber -> {
                    Call<R> fresh = call.clone();
                    subscriber.add(Subscriptions.create(fresh::cancel));
                    Object value;
                    try {
                        Response<R> response = fresh.execute();
                        if (wrapResponse) {
                            value = response;
                        } else if (response.isSuccessful()) {
                            value = response.body();
                        } else {
                            throw new HttpException(response);
                        }
                    } catch (Throwable t) {
                        Exceptions.throwIfFatal(t);
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(t);
                        }
                        return;
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(value);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                });
                return scheduler != null ? observable.subscribeOn(scheduler) : observable;
            }
        };
    }
}
