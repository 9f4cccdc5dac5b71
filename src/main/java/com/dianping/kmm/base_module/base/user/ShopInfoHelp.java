/*
 * Keeps the selected shop and the account's shop list, each held in memory and mirrored as Gson
 * JSON in preferences under KEY_SHOP_INFO and KEY_SHOP_LIST. The getters load from preferences the
 * first time they find the memory copy null. saveShopInfo and setShopList write both copies, while
 * setCurrentShopInfo changes memory only, so UserLoginHelp.clearUserInfo removes the preference
 * itself before calling it.
 */
package com.dianping.kmm.base_module.base.user;

import com.dianping.base.app.NovaApplication;
import com.dianping.kmm.base_module.config.KmmLog;
import com.dianping.kmm.base_module.config.PrefHelper;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * @class 门店辅助工具类
 */
public class ShopInfoHelp {

    public static ShopInfoHelp sInstance;

    private ShopInfo currentShopInfo;

    List<ShopInfo> shopList = null;

    /**
     * Checks only the in-memory field, so after a restart it is false until getCurrentShopInfo or
     * saveShopInfo fills it.
     */
    public boolean isValid(){
        return currentShopInfo != null;
    }

    public ShopInfo getCurrentShopInfo() {
        // While nothing is stored, every call reads preferences again and still returns null.
        if (currentShopInfo == null){
            String prefShopInfo = PrefHelper.getString(NovaApplication.instance(), PrefHelper.KEY_SHOP_INFO);
            if (!PriceFormatter.isEmpty(prefShopInfo)){
                currentShopInfo = new Gson().fromJson(prefShopInfo, ShopInfo.class);
            }
        }
        return currentShopInfo;
    }

    public void setCurrentShopInfo(ShopInfo currentShopInfo) {
        this.currentShopInfo = currentShopInfo;
    }


    public void saveShopInfo(ShopInfo shopInfo){
        this.currentShopInfo = shopInfo;
        String bean = new Gson().toJson(currentShopInfo);
        KmmLog.log("kmm_root_login", "saveShopInfo-->" + bean);
        PrefHelper.putString(NovaApplication.instance(), PrefHelper.KEY_SHOP_INFO, bean);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ShopInfoHelp getInstance() {
        if (sInstance == null) {
            synchronized (ShopInfoHelp.class) {
                if (sInstance == null) {
                    sInstance = new ShopInfoHelp();
                }
            }
        }
        return sInstance;
    }

    public List<ShopInfo> getShopList(){
        if (shopList == null){
            String prefStr = PrefHelper.getString(NovaApplication.instance(), PrefHelper.KEY_SHOP_LIST);
            // Gson returns null for a null or empty string, which leaves shopList null so the next
            // call tries the read again.
            shopList = new Gson().<List<ShopInfo>>fromJson(prefStr, new TypeToken<List<ShopInfo>>() {
            }.getType());
        }
        return shopList;
    }

    public void setShopList(List<ShopInfo> shopList) {
        this.shopList = shopList;

        String bean = new Gson().toJson(shopList);
        PrefHelper.putString(NovaApplication.instance(), PrefHelper.KEY_SHOP_LIST, bean);
    }
}
