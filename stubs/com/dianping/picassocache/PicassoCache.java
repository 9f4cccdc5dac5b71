// Stand-in for the Picasso script cache (not available): tells the script service which versions
// the device holds (request header "picasso": {"group": ..., "js": {name: hashcode}}, "" for a
// script not held) and merges its answer with the scripts kept on the device (PicassoJSStore).
package com.dianping.picassocache;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PicassoCache {

    public static final PicassoCache INSTANCE = new PicassoCache();

    private PicassoCache() {
    }

    public void init(Context context) {
        PicassoJSStore.INSTANCE.init(context);
    }

    public HashMap<String, String> getRequestHeaders(PicassoCacheParameters parameters) {
        try {
            JSONObject held = new JSONObject();
            if (parameters.getJsFiles() != null) {
                for (String name : parameters.getJsFiles()) {
                    held.put(name, "");
                }
            }
            for (PicassoJSStore.CacheItem item : cached(parameters)) {
                held.put(item.name, item.hashcode);
            }
            JSONObject picasso = new JSONObject().put("js", held);
            if (!TextUtils.isEmpty(parameters.getGroup())) {
                picasso.put("group", parameters.getGroup());
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put("picasso", picasso.toString());
            return headers;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Script name to content. Without items: what the device holds for the parameters. With the
     * service's items: each one's content, sent or (when not sent) kept in that version; save keeps
     * the sent ones on the device.
     */
    public HashMap<String, String> getJS(PicassoCacheParameters parameters, PicassoJSItem[] items, boolean save) {
        HashMap<String, String> js = new HashMap<>();
        if (items == null) {
            for (PicassoJSStore.CacheItem item : cached(parameters)) {
                js.put(item.name, item.content);
            }
            return js;
        }
        for (PicassoJSItem item : items) {
            String content = PicassoJSStore.INSTANCE.mergeContent(item.content, item.contentList);
            if (!TextUtils.isEmpty(content)) {
                if (save) {
                    PicassoJSStore.CacheItem kept = new PicassoJSStore.CacheItem();
                    kept.hashcode = item.hashcode;
                    kept.group = parameters.getGroup();
                    kept.content = content;
                    kept.setUpdateTime(System.currentTimeMillis());
                    PicassoJSStore.INSTANCE.putCacheItem(item.name, kept);
                }
                js.put(item.name, content);
            } else {
                String kept = PicassoJSStore.INSTANCE.getContent(item.name, item.hashcode, false);
                if (kept != null) {
                    js.put(item.name, kept);
                }
            }
        }
        return js;
    }

    private List<PicassoJSStore.CacheItem> cached(PicassoCacheParameters parameters) {
        if (!TextUtils.isEmpty(parameters.getGroup())) {
            return PicassoJSStore.INSTANCE.itemsOfGroup(parameters.getGroup());
        }
        List<PicassoJSStore.CacheItem> items = new ArrayList<>();
        for (String name : parameters.getJsFiles() == null ? new String[0] : parameters.getJsFiles()) {
            PicassoJSStore.CacheItem item = PicassoJSStore.INSTANCE.getCacheItem(name, null);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
