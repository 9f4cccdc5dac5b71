// Stand-in for the Picasso script cache (not available): the scripts kept on the device (app
// preferences "picasso_js_store", one entry per script name with its version, group, content and
// the time it was last confirmed by the service).
package com.dianping.picassocache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class PicassoJSStore {

    public static final PicassoJSStore INSTANCE = new PicassoJSStore();

    public static class CacheItem {
        public String name;
        public String hashcode;
        public String group;
        public String content;
        public long updateTime;

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

    private SharedPreferences store;

    private PicassoJSStore() {
    }

    void init(Context context) {
        store = context.getSharedPreferences("picasso_js_store", Context.MODE_PRIVATE);
    }

    /** The content of a whole script: content itself, or else its parts joined. */
    public String mergeContent(String content, String[] contentList) {
        if (!TextUtils.isEmpty(content) || contentList == null || contentList.length == 0) {
            return content;
        }
        StringBuilder merged = new StringBuilder();
        for (String part : contentList) {
            merged.append(part);
        }
        return merged.toString();
    }

    /**
     * The cached content of the script in that version (any version for a null hashcode, or, with
     * anyVersion, whatever version is kept), or null.
     */
    public String getContent(String name, String hashcode, boolean anyVersion) {
        CacheItem item = getCacheItem(name, anyVersion ? null : hashcode);
        return item == null ? null : item.content;
    }

    /** The kept script in that version (any version for a null hashcode), or null. */
    public synchronized CacheItem getCacheItem(String name, String hashcode) {
        String kept = store == null || name == null ? null : store.getString(name, null);
        if (kept == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(kept);
            CacheItem item = new CacheItem();
            item.name = name;
            item.hashcode = json.optString("hashcode");
            item.group = json.optString("group", null);
            item.content = json.optString("content");
            item.updateTime = json.optLong("updateTime");
            return hashcode == null || hashcode.equals(item.hashcode) ? item : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void putCacheItem(String name, CacheItem item) {
        if (store == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject().put("hashcode", item.hashcode).put("group", item.group)
                    .put("content", item.content).put("updateTime", item.updateTime);
            store.edit().putString(name, json.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    synchronized List<CacheItem> itemsOfGroup(String group) {
        List<CacheItem> items = new ArrayList<>();
        if (store != null) {
            for (String name : store.getAll().keySet()) {
                CacheItem item = getCacheItem(name, null);
                if (item != null && group.equals(item.group)) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
