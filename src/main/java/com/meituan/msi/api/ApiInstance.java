/*
 * Pairs a created API object with the definition it was matched to and records whether that
 * definition is the fallback; weight and level are derived from it.
 */
package com.meituan.msi.api;

import com.meituan.msi.util.ApiFlags;

public class ApiInstance {

    private final Object instance;
    private final ApiDefinition definition;

    /**
     * fallback = true表明使用fallback的API而不是声明的API
     */
    private boolean fallback;

    public ApiInstance(Object instance, ApiDefinition definition, boolean fallback) {
        this.instance = instance;
        this.definition = definition;
        this.fallback = fallback;
    }

    public IMsiApi getInstance() {
        return (IMsiApi) instance;
    }

    public float getWeight() {
        return definition == null ? 1f : definition.weight;
    }

    public boolean isFallback() {
        return fallback;
    }

    /**
     * A level is read from the definition's flags only for a fallback with a definition; a
     * declared API or a null definition gives -1.
     */
    public int getLevel() {
        return fallback && definition != null ? ApiFlags.getLevel(definition.flags) : -1;
    }


    public ApiDefinition getDefinition() {
        return definition;
    }
}
