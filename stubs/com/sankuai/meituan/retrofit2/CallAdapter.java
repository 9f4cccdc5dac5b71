// Stand-in for the Retrofit fork's call adapter (fork not available): turns a Call into the type a service method returns.
package com.sankuai.meituan.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface CallAdapter<T> {

    /**
     * The type the response body is converted to.
     */
    Type responseType();

    <R> T adapt(Call<R> call);

    abstract class Factory {

        /**
         * An adapter for the return type, or null when this factory does not handle it.
         */
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return Retrofit.parameterUpperBound(index, type);
        }

        protected static Class<?> getRawType(Type type) {
            return Retrofit.rawType(type);
        }
    }
}
