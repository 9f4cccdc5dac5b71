/*
 * Keeps the shop the user has chosen and two module numbers for the whole process, mirroring each
 * into preferences so they survive a restart. Setters write both memory and storage.
 * initShopAndModuleInfo fills whatever is still unset from storage, so it should run before the
 * getters are relied on after a cold start. The static checks read the business type from
 * UserLoginHelp to group merchant kinds.
 */
package com.dianping.kmm.base.common.shop;

import android.text.TextUtils;

import com.dianping.codelog.CodeLog;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.utils.GsonUtils;
import com.dianping.kmm.base.utils.StringUtils;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class ShopInfoHelp {

    public static ShopInfoHelp sInstance;
    private ShopInfo currentShopInfo;

    /**
     * Both module fields treat zero or below as not yet loaded, which is what
     * initShopAndModuleInfo tests before reading preferences.
     */
    private int disPatchModule;// 选中的模块
    private int currentModule;// 选择门店后的模块

    /**
     * Lazily creates the single instance; the outer check skips locking once it exists, and the
     * inner one stops two threads that both saw null from creating two.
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

    // 是否选中shop
    public boolean isChooseShop() {
        // With no shop cached getShopId gives 0, and a ShopInfo that never got an id holds -1, so
        // both count as not chosen.
        return getShopId() > 0;
    }

    // 获取id
    public int getShopId() {
        return currentShopInfo != null ? currentShopInfo.getShopId() : 0;
    }

    // 获取名称
    public String getShopName() {
        // Returns "-" as a display placeholder when nothing is cached, rather than null.
        return currentShopInfo != null ? currentShopInfo.getShopName() : "-";
    }

    // 获取Info
    public ShopInfo getShopInfo() {
        if (currentShopInfo != null) {
            return currentShopInfo;
        }
        return null;
    }

    // get StoreInfo or ModuleInfo
    public ShopInfo initShopAndModuleInfo() {
        if (currentModule <= 0) {
            currentModule = PreferenceUtils.getInt3(BasicApplication.getInstance(), PreferenceUtils.roleModuleKey);
        }
        if (disPatchModule <= 0) {
            disPatchModule = PreferenceUtils.getInt3(BasicApplication.getInstance(), PreferenceUtils.dispathModuleKey);
        }
        if (currentShopInfo == null) {
            // No scheduler is set, so the whole chain runs on the calling thread inside subscribe,
            // and currentShopInfo is already assigned when the method returns it below.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    String shopInfoJson = PreferenceUtils.getString3(BasicApplication.getInstance(), PreferenceUtils.currentShopInfoKey);
                    if (StringUtils.isNotBlank(shopInfoJson)) {
                        emitter.onNext(shopInfoJson);
                        emitter.onComplete();
                    } else {
                        // Missing or blank JSON ends the chain with an empty-message error, which
                        // onError then skips logging; the cached shop stays null.
                        emitter.onError(new Throwable(""));
                    }
                }
            }).map(new Function<String, ShopInfo>() {
                @Override
                public ShopInfo apply(String s) throws Exception {
                    // A parse failure thrown here also reaches onError, and it is logged when it
                    // carries a message.
                    ShopInfo result = GsonUtils.getInstance().fromJson(s, ShopInfo.class);
                    return result;
                }
            }).subscribe(new Observer<ShopInfo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ShopInfo value) {
                    updateCurrentShopInfo(value);
                }

                private void updateCurrentShopInfo(ShopInfo value) {
                    currentShopInfo = value;
                }

                @Override
                public void onError(Throwable e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        CodeLog.error(ShopInfoHelp.class, e.getMessage());
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
        return currentShopInfo;
    }

    // 保存选中的门店信息至本地
    public void setCurrentShopInfo(ShopInfo currentShopInfo) {
        this.currentShopInfo = currentShopInfo;
        // Serialises with a default Gson; a null argument clears the memory copy and stores the
        // JSON text null.
        String json = new Gson().toJson(this.currentShopInfo);
        PreferenceUtils.putString(BasicApplication.getInstance(), PreferenceUtils.currentShopInfoKey, json);
    }

    /**
     * True only for business types 3 and 5 as defined in UserInfo; any other value gives false.
     */
    public static boolean isMeirongOrMeijia() {
        boolean result = false;
        int businessType = UserLoginHelp.getInstance().getBusinessType();
        switch (businessType) {
            case UserInfo.BUS_TYPE_MEIRONG://”美容“商户
            case UserInfo.BUS_TYPE_MEIJIA://”美甲“商户
                result = true;
                break;
        }
        return result;
    }

    /**
     * Same test as isMeirongOrMeijia plus type 1, so type 2 and any value without a constant give
     * false.
     */
    public static boolean isBeauty() {
        boolean result = false;
        int businessType = UserLoginHelp.getInstance().getBusinessType();
        switch (businessType) {
            case UserInfo.BUS_TYPE_MEIFA://"美发"
            case UserInfo.BUS_TYPE_MEIRONG://”美容“商户
            case UserInfo.BUS_TYPE_MEIJIA://”美甲“商户
                result = true;
                break;
        }
        return result;
    }

    //存储module
    public void saveRoleModule(int module) {
        // Persists first, then updates memory, so later getCurrentModule calls and a cold-start
        // reload agree.
        PreferenceUtils.putInt(BasicApplication.getInstance(), PreferenceUtils.roleModuleKey, module);
        currentModule = module;
    }

    public int getCurrentModule() {
        return currentModule;
    }

    public int getDisPatchModule() {
        return disPatchModule;
    }

    public void saveDisPatchModule(int modules) {
        PreferenceUtils.putInt(BasicApplication.getInstance(), PreferenceUtils.dispathModuleKey, modules);
        disPatchModule = modules;
    }
}
