/*
 * Holds the single parsed Babel configuration that Horn serves under the key babel-config, and
 * answers lookups from it. register subscribes to updates, which arrive through onChanged, while
 * loadConfig fills the config once from Horn's cache. Both routes go through parseConfig, which
 * falls back to a built-in default and then passes the black list to BlackListManager. Until any
 * config is loaded, the getters return fallback values.
 */
package com.meituan.android.common.kitefly;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BabelConfigManager implements HornCallback {
    private static final BabelConfigManager INSTANCE = new BabelConfigManager();

    public static BabelConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the library version as a subscription parameter; later payloads arrive through
     * onChanged.
     */
    public void register() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("babelVersion", "3.14.13");
        Horn.register("babel-config", this, params);
    }

    private ConfigBean config;

    /**
     * Checks config before and after taking the lock, so only the first caller that finds a
     * non-empty cache parses it; once any config exists, even the default, this method never reads
     * the cache again.
     */
    public void loadConfig() {
        if (config != null) return;
        String cachedConfig = Horn.accessCache("babel-config");
        if (TextUtils.isEmpty(cachedConfig)) return;
        synchronized (this) {
            if (config != null) return;
            parseConfig(cachedConfig);
        }
    }

    /**
     * Both a thrown parse error and a null result end in the default config, so config is non-null
     * by the time the black list is handed on.
     */
    private synchronized void parseConfig(String jsonStr) {
        Gson gson = new Gson();
        try {
            config = gson.fromJson(jsonStr, ConfigBean.class);
        } catch (Throwable e) {
            applyDefaultConfig();
        }
        if (config == null) {
            applyDefaultConfig();
        }
        BlackListManager.getInstance().setBlackList(config.black_list);
    }

    /**
     * With empty lists, every type lookup falls back to met_babel_android and nothing is
     * black-listed; the merge intervals are set here because the JSON does not carry them.
     */
    private void applyDefaultConfig() {
        Gson gson = new Gson();
        this.config = gson.fromJson("{\n" +
                "    \"black_list\": [],\n" +
                "    \"host_level_4_category_list\": [],\n" +
                "    \"category_list\" : [\n" +
                "    \n" +
                "    ]\n" +
                "}", ConfigBean.class);

        this.config.rt_merge_interval = 1000;
        this.config.nrt_merge_interval = 2000;

    }

    /**
     * Every Horn update reparses and replaces config, whatever loadConfig loaded earlier; the
     * boolean argument is ignored.
     */
    @Override
    public void onChanged(boolean b, String s) {
        parseConfig(s);
    }


    public List<String> getHostLevel4CategoryList() {
        if (config == null || config.host_level_4_category_list == null) return Collections.emptyList();
        return config.host_level_4_category_list;
    }

    /**
     * Scans category_list in order and returns the path of the first category whose type contains
     * the given type, so earlier entries win when several match; that path is returned as
     * configured, even if it is null.
     */
    public String getPathForType(String type) {
        String defaultPath = "met_babel_android";
        if (this.config == null || this.config.category_list == null || this.config.category_list.size() == 0) {
            return defaultPath;
        }
        for (ConfigBean.Category category : this.config.category_list) {
            if (category.type != null && category.type.contains(type)) {
                return category.path;
            }
        }
        return defaultPath;
    }

    /**
     * Same matching rule as getPathForType, but returns the matching entry's category name.
     */
    public String getCategoryForType(String type) {
        String defaultCategory = "met_babel_android";
        if (this.config == null || this.config.category_list == null || this.config.category_list.size() == 0) {
            return defaultCategory;
        }
        for (ConfigBean.Category category : this.config.category_list) {
            if (category.type != null && category.type.contains(type)) {
                return category.category;
            }
        }
        return defaultCategory;
    }

    /**
     * -1 means no config has been loaded yet; after a failed parse the default makes this 1000.
     */
    public long getRtMergeInterval(){
        return this.config == null ? -1 : this.config.rt_merge_interval;
    }

    public long getNrtMergeInterval() {
        return this.config == null ? -1 : this.config.nrt_merge_interval;
    }
}
