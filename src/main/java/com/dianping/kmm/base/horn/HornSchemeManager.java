package com.dianping.kmm.base.horn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.kmm.base.utils.GsonUtils;
import com.dianping.util.Logger;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.e;
import com.meituan.android.common.horn.extra.uuid.d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HornSchemeManager {

    private static HornSchemeManager instance;

    /**
     * Double-checked creation. The lock is taken only while no instance exists yet.
     */
    public static HornSchemeManager getInstance() {
        if (instance == null) {
            synchronized (HornSchemeManager.class) {
                if (instance == null) {
                    instance = new HornSchemeManager();
                }
            }
        }
        return instance;
    }

    private HornSchemeManager() {
    }

    private Map<String, Boolean> switches = new ConcurrentHashMap<>();

    private ArrayList<SchemeRule> schemeRules = new ArrayList<>();

    /**
     * Both collections are cleared before parsing, so each payload replaces the previous config
     * completely. If the JSON throws partway through, whatever was parsed up to that point is
     * kept. For example, {"a":true,"schemeRules":[{...}]} yields switches {a=true} and one rule.
     */
    private void parseConfig(String result) {
        switches.clear();
        schemeRules.clear();

        try {
            JSONObject json = new JSONObject(result);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object obj = json.get(key);
                if (obj instanceof Boolean) {
                    switches.put(key, (Boolean) obj);
                }
                // Each array element is turned back into a string with optString and parsed by
                // Gson into a SchemeRule. Elements keep their array order, and that order decides
                // match priority.
                if ("schemeRules".equals(key)) {
                    JSONArray rules = json.optJSONArray("schemeRules");
                    if (rules != null && rules.length() > 0) {
                        for (int i = 0; i < rules.length(); i++) {
                            SchemeRule rule = GsonUtils.getInstance().fromJson(
                                    rules.optString(i),
                                    SchemeRule.class
                            );
                            schemeRules.add(rule);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HornCallback hornCallback = new HornCallback() {
        @Override
        public void onChanged(boolean enable, String result) {
            Logger.debug("kmm horn, result=" + result);
            // Disabled or empty results are ignored, so the last parsed rules stay in force.
            if (enable && !TextUtils.isEmpty(result)) {
                parseConfig(result);
            }
        }
    };

    public void init(Context context) {
        // The application context is passed to Horn, so the manager does not keep the caller's
        // activity.
        Horn.init(context.getApplicationContext(), new e() {
            @Override
            public com.meituan.android.common.horn.extra.uuid.b a() {
                return d.a().b();
            }

            @Override
            public com.meituan.android.common.horn.extra.sharkpush.b b() {
                return com.meituan.android.common.horn.extra.sharkpush.d.a().b();
            }

            @Override
            public int c() {
                // Returns the fixed value 3 to Horn.
                return 3;
            }
        });
        Horn.register("kmm_degrade_android", hornCallback);
    }

    /**
     * Returns the very same Intent object when no rule matches, so callers can compare references
     * to detect a rewrite.
     */
    public Intent rewriteIntent(Intent originIntent) {
        int ret = matchRuleIndex(originIntent);
        if (ret != -1) {
            return buildTargetIntent(originIntent, schemeRules.get(ret));
        }
        return originIntent;
    }

    private int matchRuleIndex(Intent originIntent) {

        int ret = -1;
        String schemeStr = buildSchemeKey(originIntent);

        if (schemeStr != null && schemeRules != null) {
            for (int i = 0; i < schemeRules.size(); i++) {
                if (schemeRules.get(i) != null && schemeStr.equals(schemeRules.get(i).oriScheme)) {
                    SchemeRule rule = schemeRules.get(i);
                    boolean match = true;
                    for (int index = 0; index < rule.queryRules.size(); index++) {
                        QueryRule queryRule = rule.queryRules.get(index);
                        if (!TextUtils.isEmpty(queryRule.oriValue) && !TextUtils.isEmpty(queryRule.oriKey)) {
                            String value = getIntentParam(queryRule.oriKey, originIntent);
                            if (!queryRule.oriValue.equals(value)) {
                                match = false;
                            }
                        }
                    }
                    if (match) {
                        ret = i;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Intents without data, scheme or host give "", so only a rule whose oriScheme is "" could
     * match them.
     */
    private String buildSchemeKey(Intent intent) {
        if (intent != null && intent.getData() != null && intent.getData().getScheme() != null && intent.getData().getHost() != null) {
            return intent.getData().getScheme() + "://" + intent.getData().getHost();
        }
        return "";
    }

    /**
     * The URI query parameter is checked first, then the extras. Both are looked up only when the
     * intent has a data URI, and extras are turned into strings.
     */
    private String getIntentParam(String key, Intent intent) {
        if (intent != null && key != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String value = uri.getQueryParameter(key);
                if (value != null) {
                    return value;
                }
                if (intent.getExtras() != null) {
                    Object o = intent.getExtras().get(key);
                    if (o != null) {
                        return o.toString();
                    }
                }
            }
        }
        return null;
    }

    private Intent buildTargetIntent(Intent intent, SchemeRule rule) {
        StringBuilder uri = new StringBuilder(rule.tgtScheme);
        String paramValue;
        QueryRule queryRule;
        for (int i = 0; i < rule.queryRules.size(); i++) {
            queryRule = rule.queryRules.get(i);
            paramValue = Uri.encode(getIntentParam(queryRule.oriKey, intent));
            if (paramValue == null && queryRule.tgtDefValue != null) {
                paramValue = queryRule.tgtDefValue;
            }
            if (queryRule.tgtKey != null && paramValue != null) {
                uri.append("&").append(queryRule.tgtKey).append("=").append(paramValue);
            }
        }

        // Only the URI carries over. The original intent's extras and flags are not copied.
        Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        return newIntent;
    }

    public static class SchemeRule {

        @SerializedName("oriScheme")
        public String oriScheme;

        @SerializedName("tgtScheme")
        public String tgtScheme;

        @SerializedName("queryRules")
        public ArrayList<QueryRule> queryRules = new ArrayList<>();
    }

    /**
     * oriKey and oriValue are used for matching, while oriKey, tgtKey and tgtDefValue are used to
     * build the target URI.
     */
    public class QueryRule {

        @SerializedName("oriKey")
        public String oriKey;

        @SerializedName("oriValue")
        public String oriValue;

        @SerializedName("tgtKey")
        public String tgtKey;

        @SerializedName("tgtDefValue")
        public String tgtDefValue;
    }
}
