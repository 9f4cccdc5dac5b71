/*
 * Runtime-retained type annotation giving a component a required name, a scope that defaults to
 * "default", and dependency names that default to none.
 */
package com.meituan.msi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiComponent {

    /**
     * 组件名称
     */
    String name();

    /**
     * 作用域
     */
    String scope() default "default";

    /**
     * 依赖
     */
    String[] dependencies() default {};
}
