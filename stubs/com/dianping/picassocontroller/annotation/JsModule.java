// Stand-in for the Picasso engine (not available): marks a native module that page scripts call.
// The engine registers the marked classes (see vc.PicassoHost): under name, or, with no name,
// under the class's full name. A stateless module has one instance for all pages; any other has
// one per page.
package com.dianping.picassocontroller.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsModule {
    String name() default "";

    boolean stateless() default false;

    boolean stateful() default false;
}
