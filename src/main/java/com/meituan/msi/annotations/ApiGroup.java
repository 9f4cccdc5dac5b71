/*
 * Runtime-retained annotation for methods or types that lists API names as a group; the list
 * defaults to empty.
 */
package com.meituan.msi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiGroup {

    /**
     * api的名称
     */
    String[] values() default {};

}
