// Stand-in for the log-report (kitefly) SDK (not available): the log types that are not sent, as
// the remote configuration lists them.
package com.meituan.android.common.kitefly;

import java.util.Collections;
import java.util.List;

final class BlackListManager {

    private static final BlackListManager INSTANCE = new BlackListManager();

    private volatile List<String> blackList = Collections.emptyList();

    private BlackListManager() {
    }

    static BlackListManager getInstance() {
        return INSTANCE;
    }

    void setBlackList(List<String> list) {
        blackList = list == null ? Collections.<String>emptyList() : list;
    }
}
