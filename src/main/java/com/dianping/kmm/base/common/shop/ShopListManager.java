package com.dianping.kmm.base.common.shop;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.codelog.b;
import com.dianping.dataservice.e;
import com.dianping.dataservice.g;
import com.dianping.dataservice.mapi.f;
import com.dianping.kmm.base.network.IRequestCallBack;
import com.dianping.kmm.base.network.KmmRequestManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the account's shop list and remembers how many shops it kept.
 */
public class ShopListManager {

    public static ShopListManager sInstance;
    /**
     * Updated only by a response that kept at least one shop. Otherwise the earlier value stays.
     */
    public int shopCount = 0;

    public static ShopListManager getsInstance() {
        if (sInstance == null) {
            synchronized (ShopListManager.class) {
                sInstance = new ShopListManager();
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
        // Used only to tag the failure log with the calling screen.
        final String className = context.getClass().getSimpleName();
        KmmRequestManage.getsInstanse().exeGetRequest(context, "rest/saas/useraccount/getshoplist",
                new IRequestCallBack() {
                    @Override
                    public void onRequestFinish(e request, g response) {
                        // The casts assume the MAPI request and response types.
                        handleResponse((f) request, (com.dianping.dataservice.mapi.g) response);
                    }

                    @Override
                    public void onRequestFailed(int errCode, String errMsg) {
                        b.b(ShopListManager.class, className + "get_shop_list_load_fail" + "code=" + errCode + "msg=" + errMsg);
                        if (callback != null) {
                            callback.onError(errCode, errMsg);
                        }
                    }

                    public void handleResponse(f request, com.dianping.dataservice.mapi.g response) {
                        // Expects the body to be a DPObject holding a "data" array. Any other type
                        // fails the cast.
                        DPObject object = (DPObject) response.a();
                        DPObject[] data = object.h("data");
                        // Null or empty data calls neither onSuccess nor onError, so the caller
                        // gets no callback at all.
                        if (data != null && data.length > 0) {
                            List<ShopInfo> shopList = new ArrayList<>();
                            for (DPObject dp : data) {
                                int tag = dp.d("tag");
                                // Entries tagged 1 are left out of both the list and the count.
                                if (tag == 1) {
                                    continue;
                                }
                                ShopInfo shopInfo = new ShopInfo();
                                shopInfo.setShopId(dp.d("shopID"));
                                shopInfo.setShopName(dp.e("shopName"));
                                shopInfo.setAddress(dp.e("address"));
                                shopInfo.setMemberShipCardShare(dp.c("isMemberShipCardShare"));
                                shopInfo.setProvince(dp.e("province"));
                                shopInfo.setCity(dp.e("city"));
                                shopInfo.setDistrict(dp.e("district"));
                                shopInfo.setParentID(dp.d("parentID"));
                                shopInfo.setPoiID(dp.d("poiID"));
                                shopInfo.setDpShopID(dp.d("dpShopID"));
                                shopInfo.setDpCustomerID(dp.d("dpCustomerID"));
                                shopInfo.setTag(tag);
                                shopInfo.setClosingTime(dp.e("closingTime"));
                                shopInfo.setOpeningTime(dp.e("openingTime"));
                                shopInfo.setBusinessType(dp.d("businessType"));
                                shopInfo.setShopCode(dp.e("shopCode"));
                                shopInfo.setDisplayInfo(dp.e("displayInfo"));
                                shopInfo.setBusinessHours(dp.e("businessHours"));
                                shopInfo.setTelephone(dp.e("telephone"));
                                shopList.add(shopInfo);
                                setShopCount(shopList.size());
                            }
                            // Can receive an empty list when every entry was tagged 1.
                            if (callback != null) {
                                callback.onSuccess(shopList);
                            }
                        }
                    }
                });
    }
}
