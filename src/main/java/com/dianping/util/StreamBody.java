package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A request body read from a stream that the body opens afresh for each send.
 */
public abstract class StreamBody {

    protected abstract InputStream openStream() throws IOException;
}
