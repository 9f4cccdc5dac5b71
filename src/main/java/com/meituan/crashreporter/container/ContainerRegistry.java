package com.meituan.crashreporter.container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One container per name, made on first request.
 */
public final class ContainerRegistry {

    private static final ContainerRegistry INSTANCE = new ContainerRegistry();

    private final Map<String, CrashContainer> containers = new ConcurrentHashMap<>();

    private ContainerRegistry() {
    }

    public static ContainerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Null for a null name.
     */
    public CrashContainer getContainer(String name) {
        return name == null ? null : containers.computeIfAbsent(name, CrashContainer::new);
    }
}
