/*
 * Routes the logging protocol calls to a delegate chosen once in init. It also copies every
 * writeLog2 call to the NVLinker Quakerbird writer when one is present. Until init produces a
 * delegate, the forwarding calls do nothing: sendFile and getFileSize return -4, and getFilePath
 * returns an empty string. setCallback only stores the IdGenerator, so it must be called before
 * init for the delegate to receive it.
 */
package com.dianping.networklog;

import android.util.Log;

import dianping.com.nvlinker.NVLinker;

class LoganProtocolRouter implements ILoganProtocol {

    private ILoganProtocol delegate;
    private boolean usingCLogan;
    private boolean initialized;
    private ProtocolProvider protocolProvider = new DefaultProtocolProvider();
    private IdGenerator callback;

    private LoganProtocolRouter() {
    }

    public static LoganProtocolRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public int sendFile(String s, String s1) {
        if (delegate != null) {
            return delegate.sendFile(s, s1);
        }
        return -4;
    }

    @Override
    public void writeLog2(int i, String s, long l, long l1, String s1, long l2, boolean b, String s2) {
        // The Quakerbird copy is written even when there is no delegate. A null s2 becomes empty,
        // so the split on & gives a single empty element.
        if (NVLinker.getQuakerbird() != null) {
            if (s2 == null) {
                s2 = "";
            }
            NVLinker.getQuakerbird().writeLog(s, b, l2, s1, l, l1, i, s2.split("&"));
        }
        if (delegate != null) {
            delegate.writeLog2(i, s, l, l1, s1, l2, b, s2);
        }
    }

    @Override
    public void clearOldLogs(long l) {
        if (delegate != null) {
            delegate.clearOldLogs(l);
        }
    }

    @Override
    public void setCallback(IdGenerator c) {
        this.callback = c;
    }

    @Override
    public void setUid(String s) {
        if (delegate != null) {
            delegate.setUid(s);
        }
    }

    @Override
    public void init(String s, String s1, int i, String s2, int i1) {
        // Only a successful init sets the flag. When the provider returns null, initialized stays
        // false and delegate is set to null, so a later init call tries again.
        if (initialized) {
            return;
        }
        ILoganProtocol protocol = null;
        if (protocolProvider != null) {
            protocol = protocolProvider.createProtocol();
            usingCLogan = protocol instanceof CLoganProtocol;
        }
        if (protocol != null) {
            // The callback is handed over before the delegate's own init runs, so it is in place
            // during initialization.
            protocol.setCallback(callback);
            protocol.init(s, s1, i, s2, i1);
            initialized = true;
        }
        delegate = protocol;
    }

    @Override
    public void setDebug(boolean b) {
        if (delegate != null) {
            delegate.setDebug(b);
        }
    }

    public boolean isUsingCLogan() {
        return usingCLogan;
    }

    @Override
    public String getFilePath() {
        if (delegate != null) {
            return delegate.getFilePath();
        }
        return "";
    }

    @Override
    public void flush() {
        if (delegate != null) {
            delegate.flush();
        }
    }

    @Override
    public long getFileSize() {
        if (delegate != null) {
            return delegate.getFileSize();
        }
        return -4;
    }

    private static class InstanceHolder {
        static final LoganProtocolRouter INSTANCE = new LoganProtocolRouter();
    }

    private static class DefaultProtocolProvider implements ProtocolProvider {
        @Override
        public ILoganProtocol createProtocol() {
            // When CLogan is unsupported, no alternative protocol is created, and the router stays
            // without a delegate.
            if (CLoganProtocol.isSupported()) {
                Log.d("LoganProtocol", "This is a CLoganProtocol");
                return CLoganProtocol.getInstance();
            } else {
                Log.d("LoganProtocol", "This is a JLoganProtocol");
                return null;
            }
        }
    }

    interface ProtocolProvider {
        ILoganProtocol createProtocol();
    }

}
