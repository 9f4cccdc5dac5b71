/*
 * Constructors are tried in the order getConstructors returns them, which is not a fixed order.
 * When two constructors both fit the arguments, either may be used.
 */
package com.sankuai.meituan.serviceloader;

import java.lang.reflect.Constructor;

/**
 * Creates a service implementation by class name with the first public constructor whose
 * parameters accept the given arguments. Returns null when the class or a fitting constructor is
 * missing, or the constructor throws.
 */
final class InstanceCreator {

    private InstanceCreator() {
    }

    static Object create(ClassLoader classLoader, String className, Object... args) {
        try {
            // True runs the class's static initializers, and a failure there arrives as an Error,
            // which is why the catch takes Throwable.
            Class<?> type = Class.forName(className, true, classLoader);
            for (Constructor<?> constructor : type.getConstructors()) {
                if (accepts(constructor.getParameterTypes(), args)) {
                    // The args array is spread over the parameters, and a boxed argument is
                    // unboxed for a primitive parameter.
                    return constructor.newInstance(args);
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // wrap lets a boxed argument fit its primitive, for example Integer 5 fits int. There
            // is no widening, so an Integer does not fit long.
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
            // Null fits any reference parameter but no primitive one.
            if (args[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // The only primitive parameter type left at this point is char.
        return Character.class;
    }
}
