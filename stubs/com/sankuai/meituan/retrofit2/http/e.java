// Stand-in for the Retrofit fork's @FieldMap annotation (fork not available).
package com.sankuai.meituan.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface e {
    /** True when the names and values are already URL-encoded. */
    boolean a() default false;
}
