package com.dianping.kmm.utils;

import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Page statistics of the old screens. Each page array holds the page id, the statistics id
 * (getPageName), the page name, the module id and the module name.
 */
public class GAPageHelper {

    public static final String[] pageNames = {"40386183", "c_kmm_appoint_index", "预约看板", "3", "预约"};
    public static final String[] ADD_APPOINTMENT_PAGE = {"40386184", "c_kmm_add_appoint", "新增预约", "3", "预约"};
    public static final String[] addMemberPage = {"40386176", "c_kmm_add_member", "新增会员", "2", "会员"};
    public static final String[] openCardPage = {"40386177", "c_kmm_open_card", "开卡", "2", "会员"};
    public static final String[] RECHARGE_PAGE = {"40386178", "c_kmm_recharge", "充值", "2", "会员"};

    /**
     * A new record with the values of the given one and the current shop id.
     */
    public GAUserInfo build(GAUserInfo info) {
        GAUserInfo result = new GAUserInfo();
        if (info != null) {
            result.extras.putAll(info.extras);
        }
        result.extras.put("shopId", String.valueOf(ShopInfoHelp.getInstance().getShopId()));
        return result;
    }

    public GAUserInfo buildUserInfo(GAUserInfo info) {
        return build(info);
    }

    public GAUserInfo wrap(GAUserInfo info) {
        return build(info);
    }

    public GAUserInfo fillPageInfo(GAUserInfo info) {
        return build(info);
    }

    public GAUserInfo fillPage(GAUserInfo info) {
        return build(info);
    }

    public GAUserInfo createUserInfo(GAUserInfo info) {
        return build(info);
    }

    public GAUserInfo create(GAUserInfo info) {
        return build(info);
    }

    public GAUserInfo fillUserInfo(GAUserInfo info) {
        return build(info);
    }

    public GAUserInfo buildPageInfo(GAUserInfo info) {
        return build(info);
    }

    /**
     * Reports the view of the given tab of a tabbed page.
     */
    public void reportPage(KmmBaseActivity activity, int tabIndex) {
        Map<String, Object> lab = new HashMap<>(build(null).extras);
        lab.put("tab", tabIndex);
        Statistics.getChannel("cbg").writePageView(activity.getClass().getName(), activity.getPageName(), lab);
    }
}
