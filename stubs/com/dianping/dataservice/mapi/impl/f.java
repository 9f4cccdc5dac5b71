// Stand-in for the MApi network SDK (not available): the response parser: a() decodes the
// wire bytes (ResponseDecoder), b() parses them into the DPObject the response carries.
package com.dianping.dataservice.mapi.impl;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;

import java.io.IOException;

public final class f {

    private f() {
    }

    public static byte[] a(byte[] body) throws IOException {
        return ResponseDecoder.decode(body);
    }

    public static Object b(byte[] data) throws ArchiveException {
        return DPObject.fromBytes(data, 0, data.length);
    }
}
