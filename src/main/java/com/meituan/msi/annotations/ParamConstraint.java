package com.meituan.msi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数校验的规则
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamConstraint {

    /**
     * 字段不可为空
     *
     * @return 必填参数
     */
    boolean required() default false;

    /***
     * 数字的最小允许值
     */
    int minValue() default Integer.MIN_VALUE;

    /***
     * 数字的最大允许值
     */
    int maxValue() default Integer.MAX_VALUE;

    /**
     * 字段最大长度
     */
    int maxLength() default Integer.MAX_VALUE;

    /***
     * 允许的精度位数
     */
    int precision() default 0;

    /**
     * 可以定义文本的可选值
     */
    String[] options() default {};

    /***
     * JSON为null是否不标记为错误，而是调用者自行处理
     */
    boolean nullable() default false;

}
