package com.dianping.model;

/**
 * Loads one model class by its name, so that a Parcel can rebuild a member of that class.
 */
public class ModelClassLoader extends ClassLoader {

    private final Class<?> modelClass;

    public ModelClassLoader(Class<?> modelClass) {
        super(modelClass.getClassLoader());
        this.modelClass = modelClass;
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        return modelClass.getName().equals(name) ? modelClass : super.loadClass(name);
    }
}
