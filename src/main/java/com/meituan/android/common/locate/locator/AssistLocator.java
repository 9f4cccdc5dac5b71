/*
 * Drives one third-party location SDK that is picked by the option's type string and is loaded and
 * called only through reflection. `initAssistLocator` must succeed first, because it sets
 * `holderClass` and `clazzInstance`, which the start and stop methods check before invoking
 * `startLocate` or `stopLocate`. The base class's start and stop hooks route to those methods. The
 * SDK object gets this instance as its listener.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;

import com.meituan.android.common.locate.AssistLocationListener;
import com.meituan.android.common.locate.AssistLocatorOption;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * 高德、百度、腾讯定位SDK的集成类，通过反射加载对应的定位实现。
 */
public class AssistLocator extends BaseLocator implements AssistLocationListener {

    private Context context;

    //当前集成的第三方定位的类-》这个类型是由AssistLocatorOption指定的
    private Class<?> holderClass;

    //第三方类实例
    private Object clazzInstance;

    public AssistLocator(Context context) {
        this.context = context;
    }

    /**
     * 初始化第三方定位
     */
    public boolean initAssistLocator(AssistLocatorOption assistLocatorOption) {
        if (context == null) {
            LogUtils.d("AssistLocator assist locator context is null!");
            return false;
        }
        try {
            // An unmatched type leaves `holderClass` unchanged, which is null on a first call, so
            // `newInstance` throws and the method returns false. A null option or a null type
            // string also throws inside the try and returns false.
            switch (assistLocatorOption.getAssistType()) {
                case "assist_type_amap":
                    holderClass = Class.forName("com.meituan.locate.assist.mars_amap.MarsAmapLocator");
                    break;
                case "assist_type_tencent":
                    holderClass = Class.forName("com.meituan.locate.assist.mars_tencent.MarsTencentLocator");
                    break;
                case "assist_type_baidu":
                    holderClass = Class.forName("com.meituan.locate.assist.mars_baidu.MarsBaiduLocator");
                    break;
                default:
                    break;
            }
            // Steps run in this order: create the SDK object, init it with the context, apply the
            // option, and then register the listener. Each method is looked up by its exact
            // parameter type, so a missing method makes init return false.
            clazzInstance = holderClass.newInstance();
            holderClass.getMethod("init", Context.class).invoke(clazzInstance, context);
            holderClass.getMethod("setOption", AssistLocatorOption.class).invoke(clazzInstance, assistLocatorOption);
            // The SDK reports back through this class's `AssistLocationListener` implementation.
            holderClass.getMethod("setOnAssistLocationListener", AssistLocationListener.class).invoke(clazzInstance, this);
        } catch (Exception e) {
            LogUtils.d("AssistLocator assist locator init failed! " + e.getMessage());
            return false;
        }
        LogUtils.d("AssistLocator assist locator init success " + assistLocatorOption.getAssistType() + " " + assistLocatorOption.getSecondaryConfig() + " " + assistLocatorOption.getPrimaryConfig());
        return true;
    }

    public void startAssistLocate() {
        //开启第三方定位sdk
        if (holderClass == null || clazzInstance == null) {
            LogUtils.d("AssistLocator  holderClass or clazzInstance is null");
            return;
        }
        // Reflection errors are logged and swallowed, so callers are not told whether the SDK
        // started.
        try {
            holderClass.getMethod("startLocate").invoke(clazzInstance);
            LogUtils.d("AssistLocator assist locator start locate");
        } catch (Exception e) {
            LogUtils.d("AssistLocator " + e.getMessage());
        }
    }

    /**
     * 停止第三方定位sdk
     */
    public void stopAssistLocate() {
        if (holderClass == null || clazzInstance == null) {
            LogUtils.d("AssistLocator  holderClass or clazzInstance is null");
            return;
        }
        try {
            holderClass.getMethod("stopLocate").invoke(clazzInstance);
            LogUtils.d("AssistLocator assist locator stop locate");
        } catch (Exception e) {
            LogUtils.d("AssistLocator " + e.getMessage());
        }
    }

    @Override
    protected int onStartLocate() {
        startAssistLocate();
        return 5;
    }

    @Override
    protected void onStopLocate() {
        stopAssistLocate();
    }

    @Override
    public void release() {

    }
}
