/*
 * Runtime-retained method annotation that declares one API: its required name, scope, description,
 * sync flag, request and response classes (Void.class when unset), cross-process and persistent
 * flags, weight, permissions and event type.
 */
package com.meituan.msi.annotations;

import com.meituan.msi.bean.EventType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiMethod {
    /**
     * 调用的api名称
     */
    String name();

    /**
     * api的描述文案
     */
    String description() default "";

    /**
     * 作用域
     */
    String scope() default "default";

    /**
     * 是否应该同步返回
     */
    boolean sync() default false;

    /**
     * api的输入类型
     */
    Class<?> requestType() default Void.class;

    /**
     * api的返回类型
     */
    Class<?> responseType() default Void.class;

    /**
     * Has no doc comment; it is false by default, so an API must opt in to needing a container.
     */
    boolean requiresContainer() default false;

    /**
     * 是否允许跨进程调用
     */
    boolean multiProcess() default false;

    /**
     * 权重
     */
    float weight() default 1.0f;

    /**
     * @return 该api需要声明并获得的权限
     */
    String[] permissions() default {};

    /**
     * @return 该api是持续监听的
     */
    boolean persistent() default false;

    EventType eventType() default EventType.COMMON_EVENT;
}
