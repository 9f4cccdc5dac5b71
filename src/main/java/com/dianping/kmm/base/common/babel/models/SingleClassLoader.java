package com.dianping.kmm.base.common.babel.models;

// Resolves the one given class directly; every other name goes to the parent loader.
public class SingleClassLoader extends ClassLoader {
    private final Class clazz;
    private final String className;

    /**
     * The no-argument super constructor makes the system class loader the parent.
     */
    public SingleClassLoader(Class clazz) {
        this.clazz = clazz;
        this.className = clazz.getName();
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // The match is by exact binary name. A match returns the held class without asking the
        // parent.
        if (className.equals(name)) {
            return clazz;
        } else {
            return super.loadClass(name);
        }
    }
}
