// Stand-in for the share SDK's remote settings (not available): read from the Horn type
// "share_config", JSON {"redirectBelongList": [...], "lchEnabled": bool}; without it no business
// restores short links and no lch parameter is added.
package com.sankuai.android.share.util;

import com.meituan.android.common.horn.Horn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public final class ShareConfig {

    private ShareConfig() {
    }

    public static ArrayList<String> getRedirectBelongList() {
        ArrayList<String> list = new ArrayList<>();
        JSONArray belongs = config().optJSONArray("redirectBelongList");
        for (int i = 0; belongs != null && i < belongs.length(); i++) {
            list.add(belongs.optString(i));
        }
        return list;
    }

    public static boolean isLchEnabled() {
        return config().optBoolean("lchEnabled", false);
    }

    private static JSONObject config() {
        String value = Horn.accessCache("share_config");
        try {
            return value == null ? new JSONObject() : new JSONObject(value);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
