package com.meituan.epassport.base;

import com.meituan.epassport.R;

/**
 * Resources of the account component's base package.
 */
public final class EpassportResources {

    private EpassportResources() {
    }

    public static final class string {
        public static final int epassport_login_unlogin = R.string.epassport_login_unlogin;
        public static final int epassport_logout_failed = R.string.epassport_logout_failed;
        public static final int epassport_network_error = R.string.epassport_network_error;
        public static final int epassport_server_error = R.string.epassport_server_error;

        private string() {
        }
    }
}
