// Stand-in for the archive SDK (not available): the error raised when a model cannot be decoded.
package com.dianping.archive;

public class ArchiveException extends Exception {

    public ArchiveException(String message) {
        super(message);
    }

    public ArchiveException(String message, Throwable cause) {
        super(message, cause);
    }
}
