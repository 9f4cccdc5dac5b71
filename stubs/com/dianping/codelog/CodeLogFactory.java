// Stand-in for the code-log SDK (not available): report() hands the code log written so far on
// (CodeLog.upload).
package com.dianping.codelog;

public final class CodeLogFactory {

    private CodeLogFactory() {
    }

    public static void report() {
        CodeLog.upload();
    }
}
