// Stand-in for the Retrofit fork's @Part annotation (fork not available).
package com.sankuai.meituan.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface t {
    /** Part name; unused for a ready-made multipart part. */
    String a() default "";
}
