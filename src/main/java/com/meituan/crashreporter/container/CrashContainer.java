package com.meituan.crashreporter.container;

/**
 * A named part of the app (a page container) whose crashes are told apart.
 */
public class CrashContainer {

    final String name;

    CrashContainer(String name) {
        this.name = name;
    }
}
