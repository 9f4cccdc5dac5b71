/*
 * Loads the account's shop list from the server, turns each response entry into a ShopInfo, and
 * hands the list to a caller's callback. It also remembers how many shops the last load kept, in a
 * field of the shared singleton that getShopCount reads.
 */
package com.dianping.kmm.base.common.shop;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.codelog.CodeLog;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.base.network.IRequestCallBack;
import com.dianping.kmm.base.network.KmmRequestManage;

import java.util.ArrayList;
import java.util.List;

public class ShopListManager {

    public static ShopListManager sInstance;
    /**
     * Public and mutable, so it can also change outside setShopCount; it stays 0 until a load adds
     * at least one shop.
     */
    public int shopCount = 0;

    /**
     * Double-checked lazy creation of the one shared instance.
     */
    public static ShopListManager getsInstance() {
        if (sInstance == null) {
            synchronized (ShopListManager.class) {
                if (sInstance == null) {
                    sInstance = new ShopListManager();
                }
            }
        }
        return sInstance;
    }

    public int getShopCount() {
        return shopCount;
    }

    public void setShopCount(int shopCount) {
        this.shopCount = shopCount;
    }

    //门店列表
    public void getShopList(final Context context, final ShopListCallBack callback) {
        // Only the simple class name of the caller is kept, for the failure log line.
        final String className = context.getClass().getSimpleName();
        KmmRequestManage.getsInstanse().exeGetRequest(context, "rest/saas/useraccount/getshoplist",
                new IRequestCallBack() {
                    @Override
                    public void onRequestFinish(Request2 request, Response response) {
                        // The casts require the request layer to deliver MApi types; any other
                        // type throws ClassCastException here.
                        handleResponse((MApiRequest) request, (com.dianping.dataservice.mapi.MApiResponse) response);
                    }

                    @Override
                    public void onRequestFailed(int errCode, String errMsg) {
                        CodeLog.error(ShopListManager.class, className + "get_shop_list_load_fail" + "code=" + errCode + "msg=" + errMsg);
                        if (callback != null) {
                            callback.onError(errCode, errMsg);
                        }
                    }

                    public void handleResponse(MApiRequest request, com.dianping.dataservice.mapi.MApiResponse response) {
                        // The result must be a DPObject holding a data array.
                        DPObject object = (DPObject) response.result();
                        DPObject[] data = object.getArray("data");
                        // Null or empty data is passed to onSuccess as an empty list.
                        if (data != null && data.length > 0) {
                            List<ShopInfo> shopList = new ArrayList<>();
                            for (DPObject dp : data) {
                                int tag = dp.getInt("tag");
                                // Entries tagged 1 are skipped entirely and never reach the
                                // callback or the count; for example three entries with tags 0, 1,
                                // 0 give a list of two and shopCount 2.
                                if (tag == 1) {
                                    continue;
                                }
                                ShopInfo shopInfo = new ShopInfo();
                                // Fields are read by their response key names; a key absent from
                                // an entry leaves whatever default DPObject returns for it.
                                shopInfo.setShopId(dp.getInt("shopID"));
                                shopInfo.setShopName(dp.getString("shopName"));
                                shopInfo.setAddress(dp.getString("address"));
                                shopInfo.setMemberShipCardShare(dp.getBoolean("isMemberShipCardShare"));
                                shopInfo.setProvince(dp.getString("province"));
                                shopInfo.setCity(dp.getString("city"));
                                shopInfo.setDistrict(dp.getString("district"));
                                shopInfo.setParentID(dp.getInt("parentID"));
                                shopInfo.setPoiID(dp.getInt("poiID"));
                                shopInfo.setDpShopID(dp.getInt("dpShopID"));
                                shopInfo.setDpCustomerID(dp.getInt("dpCustomerID"));
                                shopInfo.setTag(tag);
                                shopInfo.setClosingTime(dp.getString("closingTime"));
                                shopInfo.setOpeningTime(dp.getString("openingTime"));
                                shopInfo.setBusinessType(dp.getInt("businessType"));
                                shopInfo.setShopCode(dp.getString("shopCode"));
                                shopInfo.setDisplayInfo(dp.getString("displayInfo"));
                                shopInfo.setBusinessHours(dp.getString("businessHours"));
                                shopInfo.setTelephone(dp.getString("telephone"));
                                shopList.add(shopInfo);
                                // Updated after each add, so the final value equals the list size;
                                // if every entry is skipped it keeps the value from the previous
                                // load.
                                setShopCount(shopList.size());
                            }
                            // onSuccess receives an empty list here too when every entry had tag
                            // 1.
                            if (callback != null) {
                                callback.onSuccess(shopList);
                            }
                        } else if (callback != null) {
                            callback.onSuccess(new ArrayList<ShopInfo>());
                        }
                    }
                });
    }
}
