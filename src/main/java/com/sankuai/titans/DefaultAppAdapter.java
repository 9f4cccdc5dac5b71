/*
 * Supplies default Titans adaptor pieces and leaves subclasses to provide the proxy URL, UUID,
 * cookie service and extra plugins. The constructor builds three plugin groups once: ordered top
 * plugins, a single tail plugin and an optional keyed business map. It also builds a service
 * manager. getAppTitansPlugin filters those groups against the config blacklist each time they are
 * read. Other methods return a new WebView and title bar on each call, a shared static title bar
 * description, and a host whitelist check for downloads. The constructor calls the abstract hooks,
 * so overrides run before the subclass's own fields are set and must not depend on them.
 */
package com.sankuai.titans;

import android.content.Context;
import android.net.Uri;

import com.sankuai.titans.adapter.base.TitansServiceManager;
import com.sankuai.titans.adapter.base.observers.jsinject.JsInjectPlugin;
import com.sankuai.titans.adapter.base.observers.localId.LocalIdPlugin;
import com.sankuai.titans.adapter.base.observers.tail.BaseTailPlugin;
import com.sankuai.titans.adapter.base.observers.top.BaseTopPlugin;
import com.sankuai.titans.base.titlebar.BaseTitleBar;
import com.sankuai.titans.base.webkit.WebKitWebView;
import com.sankuai.titans.config.Config;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.config.DebugSelector;
import com.sankuai.titans.debug.adapter.TitansDebugManager;
import com.sankuai.titans.debug.adapter.plugin.ITitansDebugPlugin;
import com.sankuai.titans.debug.adapter.plugin.ITitansDebugPluginConfig;
import com.sankuai.titans.debug.adapter.plugin.JsInjectEntity;
import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.adaptor.IAppTitansPlugin;
import com.sankuai.titans.protocol.adaptor.ITitansAppAdaptor;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.annotation.TitansPlugin;
import com.sankuai.titans.protocol.services.ICookieService;
import com.sankuai.titans.protocol.services.IServiceManager;
import com.sankuai.titans.protocol.webcompat.IWebView;
import com.sankuai.titans.protocol.webcompat.elements.DynamicTitleBarElementEntity;
import com.sankuai.titans.protocol.webcompat.elements.DynamicTitleBarEntity;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App侧默认adapter
 * app侧依赖Titans，adapter的话需要实现`ITitansAppAdaptor`接口。
 * 这里提供默认的实现。
 */
public abstract class DefaultAppAdapter implements ITitansAppAdaptor {

    private final Context mApplicationContext;
    /**
     * Order matters: config, top, JS inject and local id plugins come first, then any debug
     * plugins, then app plugins, and the blacklist filters keep that order.
     */
    private final List<ITitansPlugin> mTopPlugins;
    private final List<ITitansPlugin> mTailPlugins;
    /**
     * May be null when the subclass returns none; the business getter passes null through
     * unchanged.
     */
    private final Map<String, ITitansPlugin> mBusinessPlugins;
    private final IServiceManager mTitansServiceManager;
    /**
     * One instance shared by all adapters and returned as is, so any change a caller makes to it
     * is seen by every later caller.
     */
    private final static DynamicTitleBarEntity sDynamicTitleBarEntity = new DynamicTitleBarEntity();

    static {
        // Three elements are set in left-to-right order: a back image, the primary centered text
        // title, and a "more" image with empty content. The two side elements share the same width
        // and padding.
        sDynamicTitleBarEntity.setHeight(48);
        sDynamicTitleBarEntity.setBorderWidth(0);

        DynamicTitleBarElementEntity leftTitleBar = new DynamicTitleBarElementEntity();
        leftTitleBar.setName("LL");
        leftTitleBar.setType("image");
        leftTitleBar.setContent("H5_Back");
        leftTitleBar.setAction("back");
        leftTitleBar.setWidth(0.15D);
        leftTitleBar.setPaddingTop(12);
        leftTitleBar.setPaddingBottom(12);

        DynamicTitleBarElementEntity titleBar = new DynamicTitleBarElementEntity();
        titleBar.setName("main");
        titleBar.setType("text");
        titleBar.setPrimary(true);
        titleBar.setContent("示例应用");
        titleBar.setTextAlign("center");
        titleBar.setFontSize(18);
        titleBar.setFontColor("#222222");

        DynamicTitleBarElementEntity rightTitleBar = new DynamicTitleBarElementEntity();
        rightTitleBar.setName("RR");
        rightTitleBar.setType("image");
        rightTitleBar.setContent("");
        rightTitleBar.setAction("more");
        rightTitleBar.setWidth(0.15D);
        rightTitleBar.setPaddingTop(12);
        rightTitleBar.setPaddingBottom(12);

        sDynamicTitleBarEntity.setElements(new DynamicTitleBarElementEntity[]{leftTitleBar, titleBar, rightTitleBar});

    }

    public DefaultAppAdapter(Context applicationContext) {
        // Only the application context is kept, so holding the adapter does not keep an activity
        // alive when one is passed in.
        this.mApplicationContext = applicationContext.getApplicationContext();

        ITitansPlugin configPlugin = new TitansConfigPlugin();
        ITitansPlugin topPlugin = new BaseTopPlugin();
        ITitansPlugin jsInjectPlugin = new JsInjectPlugin();
        ITitansPlugin localIdPlugin = new LocalIdPlugin();
        mTopPlugins = new ArrayList<>();
        mTopPlugins.add(configPlugin);
        mTopPlugins.add(topPlugin);
        mTopPlugins.add(jsInjectPlugin);
        mTopPlugins.add(localIdPlugin);
        // Debug plugins are added only when the debug manager returns a provider. Their config
        // calls the subclass hooks and reads the live config on each call rather than at
        // construction.
        ITitansDebugPlugin debugPlugins = TitansDebugManager.getTitansDebugPlugin();
        if (debugPlugins != null) {
            mTopPlugins.addAll(debugPlugins.getDebugPlugin(new ITitansDebugPluginConfig() {
                @Override
                public String getProxyUrl() {
                    return getDebugProxyUrl();
                }

                @Override
                public List<JsInjectEntity> getDebugInjectList() {
                    // An absent or empty list yields null rather than an empty list, and null
                    // selectors are skipped, so two selectors with one null give a list of one.
                    List<DebugSelector> selectors = ConfigManager.getConfig().inject.debugJsInjectList;
                    if (selectors == null || selectors.size() == 0) {
                        return null;
                    }
                    List<JsInjectEntity> entities = new ArrayList<>();
                    for (DebugSelector selector : selectors) {
                        if (selector == null) {
                            continue;
                        }
                        JsInjectEntity entity = new JsInjectEntity();
                        entity.label = selector.label;
                        entity.labelId = selector.labelId;
                        entity.script = selector.script;
                        entities.add(entity);
                    }
                    return entities;
                }

                @Override
                public boolean bitmapMonitorEnable() {
                    IAppTitansInfo info = getAppInfo();
                    return info != null && info.isDebugMode();
                }

                @Override
                public String getUUID() {
                    return UUID();
                }
            }));
        }
        // for app custom plugins
        List<ITitansPlugin> customPlugins = getAppPlugins(applicationContext);
        // addAll is called on the result directly, so getAppPlugins must return a non-null list,
        // though it may be empty.
        mTopPlugins.addAll(customPlugins);

        ITitansPlugin tailPlugin = new BaseTailPlugin();
        mTailPlugins = new ArrayList<>();
        mTailPlugins.add(tailPlugin);
        // businessPlugins: 业务插件
        mBusinessPlugins = getBusinessPlugins(applicationContext);
        IAppTitansInfo appInfo = getAppInfo();
        // Debug mode is read once here, so later changes to the app info don't reach the service
        // manager, whereas the debug config's bitmapMonitorEnable re-reads it on each call.
        boolean debugSwitch = appInfo != null && appInfo.isDebugMode();
        mTitansServiceManager = new TitansServiceManager(mApplicationContext, debugSwitch) {
            @Override
            public ICookieService getCookieService() {
                // Delegates every lookup to the subclass, always passing the application context.
                return getAppCookieService(mApplicationContext);
            }
        };
    }

    @Override
    public IWebView getIWebView(Context context, String schemes) {
        return new WebKitWebView(context);
    }

    /**
     * 是否能使用Titans webView进行下载
     */
    @Override
    public boolean canWebViewDownload(String url) {
        Config config = ConfigManager.getConfig();
        // A missing config, deploy section or whitelist leaves an empty list, so every URL is
        // refused.
        List matches = config == null || config.deploy == null || config.deploy.white == null
                ? Collections.EMPTY_LIST : config.deploy.white;
        // url命中白名单才进行下载
        String host = Uri.parse(url).getHost();
        // URLs without a host, such as a bare relative path, are refused before the whitelist is
        // read.
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        int count = matches.size();
        for (int i = 0; i < count; i++) {
            // An entry matches the URL's host itself or any of its subdomains.
            String domain = String.valueOf(matches.get(i)).toLowerCase(Locale.ROOT);
            // Example: host "dl.example.com" matches entry "Example.com" through the "." + domain
            // suffix, "example.com" matches by equality, and "badexample.com" matches neither. An
            // entry ".example.com" keeps its dot, so it matches subdomains but not "example.com"
            // itself.
            if (host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain)) return true;
        }
        return false;
    }

    @Override
    public IServiceManager getServiceManager() {
        return mTitansServiceManager;
    }

    /**
     * 提供标题栏sdk
     */
    @Override
    public ITitleBar getTitleBar(Context context) {
        return new BaseTitleBar(context);
    }

    /**
     * 返回App级别的Titans自定义能力
     *
     * @return App级别的Titans自定义能力
     */
    @Override
    public IAppTitansPlugin getAppTitansPlugin() {
        return new IAppTitansPlugin() {

            @Override
            public List<ITitansPlugin> getTopPlugins() {
                // 1. 前置plugin，去掉黑名单中的插件
                Config config = ConfigManager.getConfig();
                // The blacklist is re-read from the config on every call, so a config update
                // changes the result of the next call without rebuilding the adapter.
                List<String> blacks = config.plugin.getBlackList();
                if (blacks == null || blacks.size() == 0) {
                    // With no blacklist the internal list itself is returned; otherwise a new list
                    // keeps the unlisted plugins in their original order.
                    return mTopPlugins;
                }
                List<ITitansPlugin> whitePlugins = new ArrayList<>();
                for (ITitansPlugin plugin : mTopPlugins) {
                    // Plugins are matched by the name in their TitansPlugin annotation, not by
                    // class name.
                    TitansPlugin titansPlugin = plugin.getClass().getAnnotation(TitansPlugin.class);
                    if (!blacks.contains(titansPlugin.name())) {
                        whitePlugins.add(plugin);
                    }
                }
                return whitePlugins;


            }

            @Override
            public Map<String, ITitansPlugin> getBusinessPlugins() {
                // 2. 业务插件，去掉黑名单中的插件
                Config config = ConfigManager.getConfig();
                List<String> blacks = config.plugin.getBlackList();
                // A null business map is returned as null. Filtering builds a new HashMap with the
                // same keys, so the original entry order is not kept.
                if (blacks == null || blacks.size() == 0 || mBusinessPlugins == null) {
                    return mBusinessPlugins;
                }
                Map<String, ITitansPlugin> whitePlugins = new HashMap<>();
                for (Map.Entry<String, ITitansPlugin> entry : mBusinessPlugins.entrySet()) {
                    TitansPlugin titansPlugin = entry.getValue().getClass().getAnnotation(TitansPlugin.class);
                    if (!blacks.contains(titansPlugin.name())) {
                        whitePlugins.put(entry.getKey(), entry.getValue());
                    }
                }
                return whitePlugins;

            }

            @Override
            public List<ITitansPlugin> getTailPlugins() {
                // 3. 后置plugin，去掉黑名单中的插件
                Config config = ConfigManager.getConfig();
                List<String> blacks = config.plugin.getBlackList();
                if (blacks == null || blacks.size() == 0) {
                    // Same rule as for the top plugins: the internal list is returned when nothing
                    // is blacklisted, otherwise a filtered copy.
                    return mTailPlugins;
                }
                List<ITitansPlugin> whitePlugins = new ArrayList<>();
                for (ITitansPlugin plugin : mTailPlugins) {
                    TitansPlugin titansPlugin = plugin.getClass().getAnnotation(TitansPlugin.class);
                    if (!blacks.contains(titansPlugin.name())) {
                        whitePlugins.add(plugin);
                    }
                }
                return whitePlugins;
            }
        };
    }

    @Override
    public DynamicTitleBarEntity getDynamicTitleBar() {
        return sDynamicTitleBarEntity;
    }

    /**
     * 调试插件使用这个配置获取代理服务器的url
     */
    protected abstract String getDebugProxyUrl();

    /**
     * Given to the debug plugins as their UUID and called again each time they ask.
     */
    protected abstract String UUID();

    /**
     * Called on every cookie service lookup of the service manager, always with the application
     * context.
     */
    protected abstract ICookieService getAppCookieService(Context context);

    /**
     * 返回App侧自定义的插件
     */
    protected abstract List<ITitansPlugin> getAppPlugins(Context context);

    /**
     * 返回App侧自定义的业务插件
     *
     * @return 可为 null
     */
    protected abstract Map<String, ITitansPlugin> getBusinessPlugins(Context context);
}
