/*
 * Connects native Android features to static hooks on Flutter plugins, and provides the splash
 * screen shown while Flutter starts. registerCallbacks assigns lambdas and anonymous classes to
 * static fields of KmmFlutterPluginContainerPlugin, KmmFlutterMapiPlugin and FlutterMssPlugin.
 * Those plugins then call back into the login, shop, update, speech, routing and storage helpers,
 * using the context and activity captured at registration. The only instance state is
 * pendingResult, which links the employee sub-account flow: onCall launches an activity with
 * request code 4092 and keeps the Flutter result, and the host must forward onActivityResult so
 * that handleEmployeeResult answers it.
 */
package com.dianping.kmm;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.base.push.pushservice.PushServiceHelper;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.babel.models.ShopDTO;
import com.dianping.kmm.base.common.route.KmmRouter;
import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.RootManager;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.kmm.base.login.UserAccountDTO;
import com.dianping.kmm.base.network.NetWorkUtil;
import com.dianping.kmm.base.update.UpdateChecker;
import com.dianping.kmm.base.utils.AppUtils;
import com.dianping.kmm.base.utils.GsonUtils;
import com.dianping.kmm.base.utils.SpeechPlayer;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;
import com.dianping.kmm.main.OperationPermissionCache;
import com.dianping.titans.utils.LocalIdUtils;
import com.google.gson.Gson;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.flutter_mss.FlutterMssPlugin;
import com.sankuai.kmm.flutter.kmm_flutter_knb.KmmKNBBridgeStrategy;
import com.sankuai.kmm.flutter.navigator.KmmFlutterPluginContainerPlugin;
import com.sankuai.kmm_flutter_mapi.KmmFlutterMapiPlugin;

import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 桥接初始化器：负责将原生能力注册给 Flutter 插件（回调注册、SplashScreen 等）。
 */
final class FlutterBridgeInitializer {
    /**
     * 当前等待的 MethodChannel.Result，用于子账号选择流程中回传结果到 Flutter 侧。
     */
    private MethodChannel.Result pendingResult;

    /**
     * Builds a splash that is a white FrameLayout holding the inflated loading layout. When
     * Flutter is ready, it fades that layout to transparent over 100 ms, then runs the handoff
     * runnable.
     */
    public static SplashScreen createSplashScreen() {
        return new SplashScreen() {
            // Kept so transitionToFlutter animates the same view that createSplashView built. It
            // stays null until createSplashView has run.
            private FrameLayout splashView;

            @Override
            public View createSplashView(Context context, Bundle bundle) {
                splashView = new FrameLayout(context);
                splashView.setBackgroundColor(Color.WHITE);
                LayoutInflater.from(context).inflate(R.layout.base_view_custom_loading, splashView);
                return splashView;
            }

            @Override
            public void transitionToFlutter(Runnable runnable) {
                FrameLayout view = splashView;
                // No splash view was ever created, so there is nothing to fade and Flutter is
                // handed control at once.
                if (view == null) {
                    runnable.run();
                    return;
                }
                view.animate().alpha(0f).setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        runnable.run();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A cancelled fade still runs the runnable, so Flutter is never left
                        // waiting for the splash to finish.
                        runnable.run();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }

            // With false here and null from saveSplashScreenState, no splash state survives
            // activity recreation, and the splash is built again from scratch.
            @Override
            public boolean doesSplashViewRememberItsTransition() {
                return false;
            }

            @Override
            public Bundle saveSplashScreenState() {
                return null;
            }
        };
    }

    /**
     * 注册所有 Flutter 侧所需的原生回调与能力实现。
     */
    void registerCallbacks(Bundle savedInstanceState, Context context, Activity currentActivity, FlutterEngine flutterEngine) {
        // All hooks are static fields, so each call replaces the previous set, and the lambdas
        // keep the context and currentActivity passed to this call.
        KmmFlutterPluginContainerPlugin.baseicInfoCallback = () -> buildBaseInfo(context);
        KmmFlutterPluginContainerPlugin.ttsManager = message -> showToast(message);
        KmmFlutterPluginContainerPlugin.logoutCallback = () -> logout(currentActivity);
        KmmFlutterPluginContainerPlugin.updateCallback = () -> checkUpdate(currentActivity);
        KmmFlutterPluginContainerPlugin.shopManager = map -> saveShopInfo(map);
        // Handles the role and app-mode data sent from Flutter after login; see UserModeHandler
        // below.
        KmmFlutterPluginContainerPlugin.userModeManager = new UserModeHandler(context, currentActivity);
        KmmFlutterPluginContainerPlugin.babelReport = new KmmFlutterPluginContainerPlugin.BabelReport() {
            @Override
            public void logRT(String key, String subKey, Map<String, Object> tags) {
                BabelLogger.logRT(key, subKey, tags);
            }
        };
        // Adapts RootManager's save callback to the plugin's callback, so Flutter learns whether
        // saving the token and shop flag succeeded.
        KmmFlutterPluginContainerPlugin.saveUserInfo = new KmmFlutterPluginContainerPlugin.SaveUserInfo() {
            @Override
            public void saveInfo(String token, boolean hasShop, KmmFlutterPluginContainerPlugin.SaveResultCallback saveResultCallback) {
                RootManager.getInstance().saveUserInfoWithToken(context, hasShop, token, new RootManager.SaveResultCallback() {
                    @Override
                    public void onSuccess() {
                        saveResultCallback.onSuccess();
                    }

                    @Override
                    public void onError() {
                        saveResultCallback.onError();
                    }
                });
            }
        };

        // Opens the sub-account page through a deep link. The three arguments travel as the extras
        // subAcc_Id, isCreate and pthd.
        KmmFlutterPluginContainerPlugin.onEmployeeSubAccountCallback = new KmmFlutterPluginContainerPlugin.OnEmployeeSubAccountCallback() {
            @Override
            public void onCall(String id, int id1, String id2, MethodChannel.Result result) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://employee_sub_account"));
                intent.putExtra("subAcc_Id", id);
                intent.putExtra("isCreate", id1);
                intent.putExtra("pthd", id2);

                // Request code 4092 is the value onActivityResult matches. The Flutter result is
                // stored for later, and a later call replaces any result still stored.
                currentActivity.startActivityForResult(intent, 4092);
                pendingResult = result;
            }
        };
        KmmFlutterMapiPlugin.mapiService = (BasicApplication.getInstance().getMApiService());

        // Each call creates a new single-thread executor for the plugin. resolvePath maps a remote
        // id to a local file path when one exists.
        FlutterMssPlugin.Companion.configure(NetWorkUtil.isEnvOnline(), s -> resolvePath(s), Executors.newSingleThreadExecutor());
    }

    /**
     * Builds the untyped map Flutter reads as basic info. User keys are added only when a user is
     * logged in, and shop keys only when a shop is set. Flags are sent as 1 or 0 integers, not
     * booleans.
     */
    private static Map buildBaseInfo(Context context) {
        Map baseInfo = new HashMap();
        UserInfo currentUser = UserLoginHelp.getInstance().getCurrentUseInfo();
        if (currentUser != null) {
            baseInfo.put("accountId", currentUser.getUserAccountID());
            baseInfo.put("accountName", currentUser.getUserAccountName());
            baseInfo.put("bizType", currentUser.getBusinessType());
            baseInfo.put("userAccountType", currentUser.getUserAccountType());
            // An employee id of zero or less counts as absent, so the key is left out rather than
            // sent as 0.
            if (currentUser.getEmployeeID() > 0) {
                baseInfo.put("employeeId", currentUser.getEmployeeID());
            }
        }
        ShopInfo shopInfo = ShopInfoHelp.getInstance().getShopInfo();
        if (shopInfo != null) {
            baseInfo.put("shopId", shopInfo.getShopId());
            baseInfo.put("shopName", shopInfo.getShopName());
        }

        // Reads the role JSON that UserModeHandler.onGetMode stores under roleInfoJsonKey. The
        // cast assumes it parses to a JSON object, and an empty object is left out.
        Map roleInfo = (Map) com.alibaba.fastjson.JSON.parse(PreferenceUtils.getString(context, PreferenceUtils.roleInfoJsonKey));
        if (roleInfo != null && !roleInfo.isEmpty()) {
            baseInfo.put("roleInfo", roleInfo);
        }

        String channel = AppUtils.getChannel(context);
        if (channel != null) baseInfo.put("apkChannelName", channel);

        // Reads debug settings from a private preferences file. Missing keys default to an empty
        // string, so the contains and equals checks below work on fresh installs.
        SharedPreferences preferences = context.getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);
        String domain = preferences.getString("setConfigDebugDomain", "");
        boolean isMock = domain.contains("appmock");
        boolean isKmmSwimlane = preferences.getString("debug_environment", "").equals("channel2");
        baseInfo.put("appMock", isMock ? 1 : 0);
        baseInfo.put("isDebug", DeviceInfo.isDebug() ? 1 : 0);
        baseInfo.put("networkEnv", NetWorkUtil.isEnvOnline() ? 1 : 0);
        // A swimlane is sent only when both flags hold. For example, a domain containing appmock
        // together with debug_environment equal to channel2 adds swimlane, using the stored value
        // or the fixed default.
        if (isMock && isKmmSwimlane) {
            String swimlane = preferences.getString("swimlane", "1960-ionpn");
            baseInfo.put("swimlane", swimlane);
        }

        baseInfo.put("unionId", DpIdManager.getInstance().getDpid());
        baseInfo.put("deviceModel", Build.MODEL);

        baseInfo.put("appMode", ShopInfoHelp.getInstance().getCurrentModule());
        baseInfo.put("appApplyMode", ShopInfoHelp.getInstance().getDisPatchModule());
        baseInfo.put("token", EPassportSdkManager.getToken());
        String pushToken = PushServiceHelper.getPushToken(context);
        baseInfo.put("pushToken", pushToken);
        baseInfo.put("actionPermissions", OperationPermissionCache.Companion.getInstance().getPermissionsIfLoaded());
        return baseInfo;
    }

    /**
     * Speaks the message aloud through SpeechPlayer. Nothing is displayed here.
     */
    private static void showToast(String message) {
        SpeechPlayer.getInstance().speak(message);
    }

    private static void logout(Activity activity) {
        // In cloud-test mode the logout request is ignored, and the activity stays open.
        if (RootManager.isCloudTest) {
            return;
        }
        KmmRouter.unbindPushAndLogout(activity);
        activity.finish();
    }

    private static void checkUpdate(Activity activity) {
        new UpdateChecker().checkUpdate(activity, true);
    }

    private static void saveShopInfo(Map map) {
        // Converts the loose map into a ShopDTO by a JSON round trip through Gson. Keys are
        // matched by field name, and unmatched keys are dropped.
        ShopDTO shopDTO = GsonUtils.getInstance().fromJson(GsonUtils.getInstance().toJson(map), ShopDTO.class);
        ShopInfoHelp.getInstance().setCurrentShopInfo(ShopInfo.convert(shopDTO));
    }

    private String resolvePath(String local) {
        return getLocalFilePath(local);
    }

    /**
     * Looks the remote id up as a local file. If no file is found, the input string is returned
     * unchanged.
     */
    private String getLocalFilePath(String remote) {
        File file = LocalIdUtils.getFile(remote, "dd-c85440c6bfa32f6d");
        return file != null ? file.getAbsolutePath() : remote;
    }

    /**
     * Validates the account map from Flutter, stores the dispatch mode and raw role JSON, and then
     * either routes to the mode chooser or goes to the home page.
     */
    private class UserModeHandler implements KmmFlutterPluginContainerPlugin.UserModeManager {
        private final Context context;
        private final Activity currentActivity;

        UserModeHandler(Context context, Activity currentActivity) {
            this.context = context;
            this.currentActivity = currentActivity;
        }

        @Override
        public void onGetMode(Map<String, Object> map) {
            if (map == null || map.isEmpty()) {
                ToastUtils.show(BasicApplication.getInstance(), "用户数据异常");
                return;
            }
            String json = GsonUtils.getInstance().toJson(map);
            UserAccountDTO dto = null;
            // Any Gson parse failure is shown as a data error and stops the flow before anything
            // is stored.
            try {
                dto = GsonUtils.getInstance().fromJson(json, UserAccountDTO.class);
            } catch (Exception e) {
                ToastUtils.show(BasicApplication.getInstance(), "用户数据异常");
                return;
            }
            // Only modes 1, 2 and 3 are accepted. For example, 0 or 4 shows the error toast and
            // stores nothing.
            if (dto.appApplyMode != 1 && dto.appApplyMode != 2 && dto.appApplyMode != 3) {
                ToastUtils.show(BasicApplication.getInstance(), "用户数据异常");
                return;
            }
            // Both values are saved before navigating, so buildBaseInfo later reports the new
            // appApplyMode and roleInfo.
            ShopInfoHelp.getInstance().saveDisPatchModule(dto.appApplyMode);
            PreferenceUtils.putString(context, PreferenceUtils.roleInfoJsonKey, json);
            // Mode 3 lets the user pick a module. If none has been saved yet (the value is 0 or
            // less), the chooser page opens; otherwise the user goes straight home. Modes 1 and 2
            // are passed to onUserModeSelected, which saves them as the role module.
            if (dto.appApplyMode == 3) {
                if (ShopInfoHelp.getInstance().getCurrentModule() <= 0) {
                    KmmRouter.openFlutterPage(currentActivity, "choose_appmode&shownavigationbar=0");
                } else {
                    navigateToHome(currentActivity);
                }
            } else {
                onUserModeSelected(dto.appApplyMode);
            }
        }

        @Override
        public void onUserModeSelected(int id) {
            // Navigation runs first; finishing the activity does not stop the saveRoleModule call
            // that follows.
            navigateToHome(currentActivity);
            ShopInfoHelp.getInstance().saveRoleModule(id);
        }
    }

    private void navigateToHome(Activity activity) {
        KmmRouter.goKmmMain(activity, null);
        activity.finish();
        // Called after finish so the fade-in and fade-out animations replace the default close
        // transition.
        activity.overridePendingTransition(R.anim.anim_activity_alpha_in, R.anim.anim_activity_alpha_out);
    }

    void onEngineAttached(Activity currentActivity, FlutterEngine flutterEngine) {
    }

    void onActivityAttached(Activity activity) {
    }

    /**
     * 处理员工子账号选择/创建回调，并转发给 KNB 桥。
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, Activity currentActivity) {
        // With no activity, nothing is forwarded and any pending result stays stored.
        if (currentActivity == null) {
            return;
        }
        // Only the sub-account request answers the stored result, and it is cleared afterwards so
        // it is answered at most once. Every result, including this one, is still forwarded to the
        // KNB bridge.
        if (pendingResult != null && requestCode == 4092) {
            handleEmployeeResult(data);
            pendingResult = null;
        }
        KmmKNBBridgeStrategy.onActivityResult(currentActivity, requestCode, resultCode, data);
    }

    /**
     * Maps the returned intent to the reply Flutter receives. No data or no extras gives "cancel".
     * An accountInfo extra gives its Gson JSON. Otherwise modifySuccess true gives "success", and
     * anything else gives null. pendingResult must be set before this is called.
     */
    void handleEmployeeResult(Intent resultData) {
        if (resultData == null || resultData.getExtras() == null) {
            pendingResult.success("cancel");
            return;
        }
        Serializable serializableExtra = resultData.getSerializableExtra("accountInfo");
        boolean isModifySuccess = resultData.getBooleanExtra("modifySuccess", false);
        if (serializableExtra != null) {
            TokenBaseModel tokenBaseModel = (TokenBaseModel) serializableExtra;
            String jsonResult = new Gson().toJson(tokenBaseModel);
            pendingResult.success(jsonResult);
        } else if (isModifySuccess) {
            pendingResult.success("success");
        } else {
            pendingResult.success(null);
        }
    }
}
