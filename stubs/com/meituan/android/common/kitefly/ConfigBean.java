// Stand-in for the log-report (kitefly) SDK (not available): its remote configuration as Gson
// reads it.
package com.meituan.android.common.kitefly;

import java.util.List;

class ConfigBean {

    List<String> black_list;
    List<String> host_level_4_category_list;
    List<Category> category_list;
    long rt_merge_interval;
    long nrt_merge_interval;

    static class Category {
        String type;
        String path;
        String category;
    }
}
