/*
 * Login result handed back to web pages. writeToJSON writes the base result fields and the token,
 * unionId and userId set on it. It also adds the current shop, shop id, account id, module in use
 * and stored account info, read from the shop, login and preference singletons at the moment it is
 * called.
 */
package com.dianping.kmm.base.tiansx.entity;

import android.text.TextUtils;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;
import com.dianping.titansmodel.i;
import com.google.gson.Gson;

import org.json.JSONObject;

public class UserLoginResult extends i {

    public String token;
    public String unionId;
    public String userId;

    @Override
    public void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("token", token);
            json.put("unionId", unionId);
            json.put("userId", userId);
            ShopInfoHelp shopHelp = ShopInfoHelp.getInstance();
            // The shop object is turned into JSON by Gson and parsed back into a JSONObject. If
            // getShopInfo returns null, Gson writes "null", which is not an object, so parsing
            // throws and no later key is written.
            json.put("shop", new JSONObject(new Gson().toJson(shopHelp.getShopInfo())));
            json.put("shopId", shopHelp.getShopId());
            json.put("accountID", UserLoginHelp.getInstance().getUserAccountID());
            json.put("currentUsedMode", shopHelp.getCurrentModule());
            String roleInfoJson = PreferenceUtils.getString(BasicApplication.getInstance(), PreferenceUtils.roleInfoJsonKey);
            // Stored role JSON that is present but not a valid object also throws here. When
            // nothing is stored, accountInfo is an empty object.
            if (!TextUtils.isEmpty(roleInfoJson)) {
                json.put("accountInfo", new JSONObject(roleInfoJson));
            } else {
                json.put("accountInfo", new JSONObject("{}"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject writeToJSON() {
        JSONObject json = new JSONObject();
        writeToJSON(json);
        return json;
    }

}
