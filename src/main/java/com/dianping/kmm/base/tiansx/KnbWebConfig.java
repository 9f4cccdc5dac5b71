/*
 * Sets up the KNB web container on each call to init. ServiceLoader gets the application context
 * first. KNBWebManager.init then receives the white list, settings built from isDebug, a native JS
 * performer, fixed app parameters and the environment. Finally the scanQRCode JS name is bound to
 * KMMQRScanJsHandler. The nested SettingImpl and EnvironmentImpl answer the container's queries,
 * mostly with null or fixed values.
 */
package com.dianping.kmm.base.tiansx;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.lib.utils.FingerprintHelper;
import com.dianping.kmm.base.baseutil.util.UuidUtil;
import com.dianping.kmm.base.tiansx.jshandler.KMMQRScanJsHandler;
import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.epassport.base.EPassportSdkManager;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.Map;

public final class KnbWebConfig {

    public static KnbWebConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final KnbWebConfig INSTANCE = new KnbWebConfig();
    }

    /**
     * 初始化knb相关配置。
     */
    public void init(boolean isDebug) {
        com.sankuai.meituan.serviceloader.ServiceLoader.initContext(BasicApplication.getInstance());
        KNBWebManager.init(BasicApplication.getInstance(),  new WhiteListProvider(), new SettingImpl(isDebug), new NativeJsPerformer(),
                "10i21", 111, new EnvironmentImpl());
        JsHandlerFactory.registerJsHandler("scanQRCode", KMMQRScanJsHandler.class);
    }

    private static class SettingImpl implements KNBWebManager.ISetting {

        private final boolean debug;

        SettingImpl(boolean isDebug) {
            debug = isDebug;
        }

        @Override
        public boolean isDebug() {
            return debug;
        }

        @Override
        public int getWebTimeout() {
            // A fixed value of 25000, independent of the debug flag.
            return 25000;
        }
    }

    private static class EnvironmentImpl implements KNBWebManager.IEnvironment {

        private final String uuid = UuidUtil.randomUuid();

        @Override
        public String getUserId() {
            // Read on each call, so it follows the account that is logged in at that moment;
            // String.valueOf turns the account id into text.
            return String.valueOf(UserLoginHelp.getInstance().getUserAccountID());
        }

        @Override
        public String getMac() {
            return null;
        }

        @Override
        public String getLat() {
            return null;
        }

        @Override
        public String getLng() {
            return null;
        }

        @Override
        public String getCityName() {
            return null;
        }

        @Override
        public String getCityId() {
            return null;
        }

        @Override
        public String getLocateCityId() {
            return null;
        }

        @Override
        public String getLocateCityName() {
            return null;
        }

        @Override
        public String getKNBAppId() {
            // Chooses by DeviceInfo.isDebug(), not by the isDebug flag passed to init, so the two
            // can differ.
            if(DeviceInfo.isDebug()){
                return "10i21";
            }else{
                return "10i20";
            }
        }

        @Override
        public String getChannel() {
            return null;
        }

        @Override
        public String getIMEI() {
            // getIMEI and getDeviceId both return the same getDpid2 value.
            return FingerprintHelper.getDpid2();
        }

        @Override
        public String getDeviceId() {
            return FingerprintHelper.getDpid2();
        }

        @Override
        public String getUserToken() {
            // Fetched on every call rather than cached.
            return EPassportSdkManager.getToken();
        }

        @Override
        public String getUUID() {
            // One random UUID per instance, so the value is the same between calls.
            return uuid;
        }

        @Override
        public String getDeviceLevel() {
            return null;
        }

        @Override
        public String getFingerprint() {
            return null;
        }

        @Override
        public Map<String, String> getAppInfoExtras() {
            // Callers receive null rather than an empty map.
            return null;
        }

        @Override
        public String getWebviewUri() {
            return null;
        }

        @Override
        public boolean geolocationEnable() {
            // Geolocation is reported as off, consistent with the null latitude, longitude and
            // city values above.
            return false;
        }

    }

}
