/*
 * Unchecked exception that carries only a detail message, so callers need not declare it.
 */
package com.dianping.video.transcoder.format;

public class OutputFormatUnavailableException extends RuntimeException {
    public OutputFormatUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
