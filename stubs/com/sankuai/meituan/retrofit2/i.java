// Stand-in for the Retrofit fork's converter (fork not available): b(value) converts one value.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface i<F, T> {

    T b(F value) throws IOException;

    /**
     * Converter factory. Each method returns null when it cannot handle the type.
     */
    abstract class a {

        /**
         * Converter from a response body to the given type.
         */
        public i<ResponseBody, ?> a(Type type, Annotation[] annotations, Retrofit retrofit) {
            return null;
        }

        /**
         * Converter from a value of the given type to a request body.
         */
        public i<?, RequestBody> a(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            return null;
        }
    }
}
