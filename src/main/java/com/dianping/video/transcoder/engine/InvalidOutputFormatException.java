/*
 * Unchecked exception that carries only a detail message, so callers need not declare it.
 */
package com.dianping.video.transcoder.engine;

public class InvalidOutputFormatException extends RuntimeException {
    public InvalidOutputFormatException(String detailMessage) {
        super(detailMessage);
    }
}
