// Stand-in for the MApi network SDK (not available): turns a response body as it came off
// the wire into the archive bytes DPObject.fromBytes reads. The backend replacement sends plain
// JSON; a gzip-compressed body is inflated.
package com.dianping.dataservice.mapi.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class ResponseDecoder {

    private ResponseDecoder() {
    }

    public static byte[] decode(byte[] body) throws IOException {
        if (body == null || body.length < 2 || (body[0] & 0xFF) != 0x1F || (body[1] & 0xFF) != 0x8B) {
            return body;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(body.length * 4);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
