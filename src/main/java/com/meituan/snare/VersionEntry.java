package com.meituan.snare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An app version and the crash files handed to it.
 */
final class VersionEntry {

    final String version;
    final List<File> files = new ArrayList<>();

    VersionEntry(String version) {
        this.version = version;
    }

    void attachFile(File file) {
        files.add(file);
    }
}
