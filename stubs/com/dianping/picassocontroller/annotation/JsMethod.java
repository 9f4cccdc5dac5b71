// Stand-in for the Picasso engine (not available): marks a module method that page scripts call,
// by value or name (the method's own name when both are empty).
package com.dianping.picassocontroller.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsMethod {
    String value() default "";

    String name() default "";
}
