/*
 * Checks LoganProtocolRouter when the native writer is absent. After init, one write and a flush,
 * it reports no native use, sendFile and getFileSize both return -4, and getFilePath returns an
 * empty string.
 */
package com.dianping.networklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log protocol router without the native writer: it keeps no delegate and answers for it. */
@RunWith(RobolectricTestRunner.class)
public class LoganProtocolRouterTest {

    @Test
    public void withoutTheNativeWriterCallsAnswerMinus4OrNothing() {
        LoganProtocolRouter router = LoganProtocolRouter.getInstance();
        router.init("cache", "logs", 10, "key", 7);
        router.writeLog2(1, "order saved", 1L, 2L, "main", 3L, true, null);
        router.flush();

        assertFalse(router.isUsingCLogan());
        assertEquals(-4, router.sendFile("2026-12-16", "logs"));
        assertEquals(-4, router.getFileSize());
        assertEquals("", router.getFilePath());
    }
}
