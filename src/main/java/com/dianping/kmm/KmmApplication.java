/*
 * Boots the app process and keeps every network-related SDK waiting until the user has agreed to
 * the privacy terms. onCreate wires the foreground monitor and both account SDKs at once, then
 * runs initNetwork right away if the stored "privacy_state" flag is set, or on the first local
 * "PRIVACY_AGREE" broadcast. initNetwork sets up MTGuard, initSdks and push in every process,
 * then, only in the main process, starts a background thread for monitoring, web, EventBus, shark
 * push and Horn setup. Meanwhile the calling thread goes on to load user, shop and passport data,
 * privacy and device info, Pike, location and statistics. The nested classes are fixed
 * configuration objects handed to the passport, metrics and Dart exception SDKs.
 */
package com.dianping.kmm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.kmm.base.lib.StatisticsManager;
import com.dianping.kmm.base.location.LocationHelper;
import com.dianping.kmm.base.baseutil.util.UuidUtil;
import com.dianping.kmm.base.horn.HornSchemeManager;
import com.dianping.kmm.base.network.KmmDomainUtils;
import com.dianping.kmm.base.network.NetWorkUtil;
import com.dianping.kmm.base.pike.PikeManager;
import com.dianping.kmm.base.push.PushSdkHelper;
import com.dianping.kmm.base.sharkpush.SharkPushManager;
import com.dianping.kmm.base.tiansx.KnbWebConfig;
import com.dianping.kmm.base.utils.AppUtils;
import com.dianping.kmm.base.utils.ForegroundMonitor;
import com.dianping.kmm.base.utils.SpeechPlayer;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.common.sniffer.h;
import com.meituan.android.common.sniffer.i;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.android.privacy.interfaces.y;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.theme.EPassportTheme;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import mt.protect.Installer;

public class KmmApplication extends BasicApplication {

	/**
	 * Fully qualified class name, used as the log tag for the shark push messages.
	 */
	private final static String TAG = KmmApplication.class.getName();

	/**
	 * The running application, as the other version's screens reach it.
	 */
	public static KmmApplication getInstance2() {
		// Casts the base class's shared instance: a null instance comes back as null, and any
		// other BasicApplication subclass would throw ClassCastException.
		return (KmmApplication) getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ForegroundMonitor.getInstance().register(this);
		com.meituan.android.singleton.a.a(this);
		// Both account SDKs are attached or installed here, before the privacy check, so they
		// exist even while network setup waits for consent; EPassportSdkManager gets its theme and
		// config only later, in initPassport.
		EPassportSdkManager.attach(this);
		initOldPassport();
		//若用户已同意隐私协议协议，则直接初始化
		if(getSharedPreferences("app_user_config", Context.MODE_PRIVATE).getBoolean("privacy_state", false)){
			initNetwork();
		}else{//用户未同意隐私协议协议,在用户同意隐私协议时初始化请求网络
			// The receiver unregisters itself after its first call, so initNetwork runs once even
			// if "PRIVACY_AGREE" is broadcast again; LocalBroadcastManager delivers it on the main
			// thread.
			LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					initNetwork();
					LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				}
			}, new IntentFilter("PRIVACY_AGREE"));
		}
		// Runs on every start, with or without consent; while consent is pending it runs before
		// initNetwork rather than after it.
		com.meituan.android.singleton.c.a(this,new INetFactoryImpl(),null);
	}

	/**
	 * 初始化与网络相关SDK
	 */
	private void initNetwork() {
		MTGuard.init(this);

		initSdks();

		//推送SDK初始化
		PushSdkHelper.initPushSdks();

		// Secondary processes stop here, so the background thread, user and shop data, Pike,
		// location and statistics exist only in the main process. The thread started next runs
		// alongside the remaining steps, so none of them may assume EventBus, shark push or the
		// monitoring SDKs are ready yet.
		if (!isMainProcess()) {
			return;
		}

		//异步初始化SDK
		new Thread(() -> initSdksAsync()).start();

		//检验用户和店铺信息
		initUserAndShop();

		// Picasso pages fetch their scripts through the app's MApi service.
		com.dianping.picasso.cache.PicassoJSCacheManager.init(this, getMApiService());

		getChannelId();

		//初始化长链
		PikeManager.init();

		//初始化地理位置
		LocationHelper.init();

		//初始化外部渠道
		Statistics.setDefaultChannelName("cbg");
		//初始化打点
		StatisticsManager.getInstance().init(this);
	}

	/**
	 * Body of the background thread started in initNetwork; everything it reaches runs off the
	 * main thread.
	 */
	private void initSdksAsync() {

		applyMapiDebugSettings();
	}

	/**
	 * Order matters: initMonitoring comes first, so the crash reporter and other monitors are in
	 * place before the web, ServiceLoader, EventBus, shark push and Horn steps that follow; the
	 * two labelled calls at the start and end bracket the whole sequence.
	 */
	private void applyMapiDebugSettings() {
		// APP全局启动
		com.meituan.metrics.b.a().a("application_create");

		//mt guard
		Installer.install(this);

		//性能监控
		initMonitoring();

		KnbWebConfig.getInstance().init(DeviceInfo.isDebug());

		//ServiceLoader初始化
		com.sankuai.meituan.serviceloader.ServiceLoader.init(this, null);

		KNBWebManager.showDebugUrl(DeviceInfo.isDebug());

		//EventBus初始化
		try {
			// The index lets EventBus find AppointIndexActivity's subscriber methods without
			// reflection; any exception, such as EventBus refusing a second default instance, is
			// dropped so the rest of the setup still runs.
			EventBus.builder().addIndex(new KmmEventBusIndex()).installDefaultEventBus();
		} catch (Exception e) {
		}

		initSharkPush();
		//后台开关
		HornSchemeManager.getInstance().init(this);
		// Registers the network-change receiver and initializes SpeechPlayer.
		initNetworkMonitor();

		//APP启动完毕
		com.meituan.metrics.b.a().a("application_create_end");
	}

	/**
	 * 隐私配置及设备信息初始化
	 */
	private void getChannelId() {
		// The provider's three methods return the dpid, the app icon drawable and the fixed string
		// "kemanman"; the dpid is read again on each call, not captured here.
		com.meituan.android.privacy.impl.d.a(this, new y() {
			@Override
			public String b() {
				return DpIdManager.getInstance().getDpid();
			}

			@Override
			public int a() {
				return R.drawable.main_kmm_icon_loge;
			}

			@Override
			public String c() {
				return "kemanman";
			}
		});
		// The listener runs the privacy hooks on each app-level foreground and background change;
		// the direct call after it makes the foreground hook run once now, without waiting for a
		// foreground event.
		ForegroundMonitor.getInstance().setListener(new ForegroundMonitor.ForegroundListener() {
			@Override
			public void onForeground() {
				com.meituan.android.privacy.impl.a.a();
			}

			@Override
			public void onBackground() {
				com.meituan.android.privacy.impl.a.b();
			}
		});
		com.meituan.android.privacy.impl.a.a();
		AppUtil.initDeviceInfo(getApplicationContext());
	}

	/**
	 * 用户与商铺Model初始化
	 */
	private void initUserAndShop() {
		// User info is loaded first, then shop and module info, then the passport SDK is
		// installed, all on the calling thread while the background setup may still be running.
		UserLoginHelp.getInstance().initCurrentUseInfo();
		ShopInfoHelp.getInstance().initShopAndModuleInfo();
		initPassport();
	}

	/**
	 * 通行证初始化
	 */
	private void initPassport() {
		// Reached only after consent and only in the main process; the env set next is 4 when
		// NetWorkUtil reports the online environment and 1 otherwise, and debug builds also get
		// setDebug and enableShark.
		EPassportSdkManager.install(
				this,
				new com.meituan.epassport.base.theme.LoginTheme.Builder(this)
						.setMainColorRes(R.color.kmm_red_main)
						.setSecondaryColorRes(R.color.kmm_red_main)
						.setLoginType(com.meituan.epassport.base.theme.LoginMode.ACCOUNT).setShowRegister(false).setShowBack(true)
						.build(),
				new EPassportConfig());
		//设置环境自动判断
		EPassportSdkManager.setEnv(NetWorkUtil.isEnvOnline() ? 4 : 1);
		if (DeviceInfo.isDebug()) {
			EPassportSdkManager.setDebug(true);
			EPassportSdkManager.enableShark();
		}
	}

	/**
	 * The old login screen's account SDK, installed at the start as the other version's Application
	 * did (it only keeps its context, look and parameters), but with both login pages, account
	 * first, then phone and SMS code: that Application offered the account page alone, which left
	 * the screen's mobile mode unreachable.
	 */
	private void initOldPassport() {
		EPassportTheme theme = new EPassportTheme.Builder()
				.setLinkTextColor(R.color.main_color_blue)
				.setThemeTextColor(R.color.main_color_blue)
				.setLoginType(EPassportTheme.LoginType.ACCOUNT_MOBILE)
				.setLogoResId(R.drawable.loge)
				.setWarningTextVisible(false)
				.setShowInterCode(false)
				.build();
		// These params are constants: background source 3, part type 0 and an empty service phone,
		// while EPassportConfig reports background source 2 to EPassportSdkManager.
		EPassportSDK.getInstance().install(this, theme, new EPassportSDK.IRequiredParams() {
			@Override
			public int getBgSource() {
				return 3;
			}

			@Override
			public int getPartType() {
				return 0;
			}

			@Override
			public String getBizServicePhone() {
				return "";
			}
		});
	}

	/**
	 * Horn is initialized before the metrics config, and that one config object feeds both the
	 * metricx registration and the babel provider below, so both read the same values.
	 */
	private void initMonitoring() {
		Horn.init(this, new com.meituan.android.common.horn.e());
		MetricxConfig config = new MetricxConfig(this);
		com.meituan.android.common.metricx.b.a().a(config);

		com.meituan.android.common.babel.a.a(this, !NetWorkUtil.isEnvOnline());
		// The provider's method letters do not match MetricxConfig's: a() forwards b(), the
		// project name; b() forwards a(), the "3.58.4" version string; d() forwards g(), the dpid;
		// c(), e() and f() map straight across.
		com.meituan.android.common.babel.a.a(this, new com.meituan.android.common.babel.b() {
			@Override
			public String a() {
				return config.b();
			}

			@Override
			public String b() {
				return config.a();
			}

			@Override
			public String c() {
				return config.c();
			}

			@Override
			public String d() {
				return config.g();
			}

			@Override
			public String e() {
				return config.e();
			}

			@Override
			public String f() {
				return config.f();
			}
		});

		com.meituan.metrics.b.a().a(this, new com.meituan.metrics.config.a() {
        });

		com.meituan.crashreporter.CrashReporter.getInstance().setDebugEnabled(DeviceInfo.isDebug());
		com.meituan.crashreporter.CrashReporter.getInstance().init(this, new com.meituan.crashreporter.CrashConfig() {
		});
		// Each header request gets a fresh map from buildHeaders; both lambda arguments are passed
		// on but ignored there.
		com.meituan.crashreporter.CrashReporter.getInstance().setHeaderProvider((s, z) -> {
			return buildHeaders(s,z);
		});

		//dart异常监控
		com.sankuai.dart_exception_monitor.d.b().a(this, new DartExceptionConfig());


		// Supplies the account ID as a string and null for the other two values; the flag set
		// right after is true outside the online environment.
		h.a(this, new i(){
			@Override
			public String a() {
				return UserLoginHelp.getInstance().getUserAccountID() + "";
			}

			@Override
			public String b() {
				return null;
			}

			@Override
			public String c() {
				return null;
			}
		});
		h.a(!NetWorkUtil.isEnvOnline());

	}

	/**
	 * Ignores s and z and builds a new raw map holding only the user-agent from KmmDomainUtils, so
	 * each caller gets its own map.
	 */
	private static Map buildHeaders(String s, boolean z) {
		Map hashMap = new HashMap();
		hashMap.put("user-agent", KmmDomainUtils.getUserAgent());
		return hashMap;
	}


	/**
	 * Only c() uses the stored context; f() reads the channel through
	 * BasicApplication.getInstance() instead.
	 */
	private static class MetricxConfig extends com.meituan.android.common.metricx.b.a {

		private final Context context;

		private MetricxConfig(Context context) {
			this.context = context;
		}

		@Override
		public String b() {
			return DeviceInfo.isDebug() ? "kmm_test" : "kmm";
		}

		@Override
		public String a() {
			return "3.58.4";
		}

		@Override
		public String c() {
			// Reports the installed versionName, which can differ from the fixed string in a(); if
			// the package is not found, the stack trace is printed and the base class's c() is
			// used.
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo t = pm.getPackageInfo(context.getPackageName(), 0);
				return t.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return super.c();
			}
		}

		@Override
		public long d() {
			return 35804L;
		}

		@Override
		public String e() {
			return DeviceInfo.isDebug() ?
					"YOUR_DEBUG_TOKEN" : "YOUR_RELEASE_TOKEN";
		}

		@Override
		public String f() {
			return AppUtils.getChannel(BasicApplication.getInstance());
		}

		@Override
		public String g() {
			return DpIdManager.getInstance().getDpid();
		}

		@Override
		public String h() {
			return UserLoginHelp.getInstance().getUserAccountID() + "";
		}
	}

	/**
	 * Passport configuration. getUuid() returns a new random UUID on every call, so callers get no
	 * stable value from it.
	 */
	private static class EPassportConfig implements com.meituan.epassport.base.HostConfig {

		@Override
		public String getAppKey() {
			return "dpKeManMan";
		}

		@Override
		public String getAppVersion() {
			return DeviceInfo.getVersionName();
		}

		@Override
		public int getBgSource() {
			return 2;
		}

		@Override
		public String getUuid() {
			return UuidUtil.randomUuid();
		}

		@Override
		public int s() {
			return 111;
		}

		@Override
		public String e() {
			return null;
		}

		@Override
		public String f() {
			return null;
		}

		@Override
		public int getPartType() {
			return 0;
		}

		@Override
		public String getPartKey() {
			return null;
		}

		@Override
		public boolean isDebug() {
			return true;
		}

		@Override
		public String j() {
			return "";
		}

		@Override
		public String k() {
			return null;
		}

		@Override
		public String l() {
			return null;
		}

		@Override
		public String m() {
			return null;
		}

		@Override
		public String n() {
			return null;
		}

		@Override
		public String o() {
			return null;
		}

		@Override
		public boolean p() {
			return false;
		}

		@Override
		public String q() {
			return null;
		}

		@Override
		public String r() {
			return null;
		}
	}

	/**
	 * Gives the Dart exception monitor the dpid from both a() and g(), the account ID, and a
	 * project name and token chosen on DeviceInfo.isDebug() as MetricxConfig does; f() reports the
	 * device model and c() is fixed at true.
	 */
	private static final class DartExceptionConfig extends com.sankuai.dart_exception_monitor.b {

		@Override
		public String a() {
			return DpIdManager.getInstance().getDpid();
		}

		@Override
		public String b() {
			return UserLoginHelp.getInstance().getUserAccountID() + "";
		}

		@Override
		public String d() {
			if (DeviceInfo.isDebug()) {
				return "YOUR_DEBUG_TOKEN";
			} else {
				return "YOUR_RELEASE_TOKEN";
			}
		}

		@Override
		public String e() {
			if (DeviceInfo.isDebug()) {
				return "kmm_test";
			} else {
				return "kmm";
			}
		}

		@Override
		public String f() {
			return Build.MODEL;
		}

		@Override
		public String g() {
			return DpIdManager.getInstance().getDpid();
		}

		@Override
		public boolean c() {
			return true;
		}
	}

	/**
	 * The current dpid is passed directly as well as through the listener, so an id is set even if
	 * no change event ever arrives; commands are registered last, after that id.
	 */
	private void initSharkPush() {

		com.dianping.sharkpush.b.a();
		com.dianping.sharkpush.b.a(isOpen -> {
			onSharkPushReady(isOpen);
		});
		DpIdManager.getInstance().addDpidListener((dpid, token) -> {
			onSharkPushIdChanged(dpid, token);
		});
		String dpid = DpIdManager.getInstance().getDpid();
		Log.d(TAG, "shark push id:" + dpid);
		com.dianping.sharkpush.b.a(dpid);
		SharkPushManager.getInstance().registerCommands();
	}


	/**
	 * Only logs; no step in this class depends on the ready state.
	 */
	private static void onSharkPushReady(boolean isOpen) {
		Log.d(TAG, "shark push isReady:" + isOpen);
	}

	/**
	 * The token is ignored; only the new dpid is passed on, the same call initSharkPush makes with
	 * the current one.
	 */
	private static void onSharkPushIdChanged(String dpid, String token) {
		com.dianping.sharkpush.b.a(dpid);
	}



	private void initNetworkMonitor() {
		// Registered on the Application from the background thread and never unregistered, so it
		// lasts as long as the process; its onReceive still runs on the main thread.
		registerReceiver(new NetworkConnectChangedReceiver(), new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		SpeechPlayer.getInstance().init(this);
	}

}
