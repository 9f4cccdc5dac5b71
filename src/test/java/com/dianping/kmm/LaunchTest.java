/*
 * Tests the launcher's first screen and its routing. Each test resets shared state, builds
 * KMMLauncherActivity and drains the main looper. It then reads what happened: the consent dialog
 * fragment tagged "disclaimer", the privacy_state flag in the app_user_config preferences, the
 * PRIVACY_AGREE local broadcast, and the next activity Robolectric recorded as started. signIn
 * stores a user and sets the consent flag beforehand, so the later tests check the route chosen by
 * whether a shop and a role module were saved.
 */
package com.dianping.kmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.base.AppResources;
import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.main.KMMLauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The start: consent dialog, then the route by login and shop state. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private KMMLauncherActivity launch() {
        // setup runs create, start and resume, and the idle that follows lets the dialog fragment
        // be added before it is looked up.
        ActivityController<KMMLauncherActivity> controller = Robolectric.buildActivity(KMMLauncherActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private View consentDialog(KMMLauncherActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("disclaimer");
        // Failing here names the missing dialog, rather than leaving a null view to fail later.
        assertNotNull(dialog);
        return dialog.getView();
    }

    @Test
    public void freshInstallShowsConsentAndQuitFinishes() {
        KMMLauncherActivity activity = launch();
        View dialog = consentDialog(activity);
        assertEquals("温馨提示", ((TextView) dialog.findViewById(AppResources.IdRes.alert_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(AppResources.IdRes.alert_content)).getText().toString().contains("隐私政策"));
        assertEquals("同意并继续", ((TextView) dialog.findViewById(AppResources.IdRes.positive_btn)).getText().toString());
        TextView quit = dialog.findViewById(AppResources.IdRes.negative_btn);
        assertEquals("退出应用", quit.getText().toString());

        quit.performClick();
        assertTrue(activity.isFinishing());
        // The default of false means an absent flag also passes: quitting must not record consent.
        assertFalse(app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).getBoolean("privacy_state", false));
    }

    @Test
    public void agreeStoresConsentStartsNetworkOnceAndRoutesToLogin() {
        AtomicInteger agreed = new AtomicInteger();
        // The receiver is registered before launch so a broadcast sent on agreeing is counted.
        // Exactly one is expected, which shows the network is started once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                agreed.incrementAndGet();
            }
        }, new IntentFilter("PRIVACY_AGREE"));
        KMMLauncherActivity activity = launch();

        consentDialog(activity).findViewById(AppResources.IdRes.positive_btn).performClick();
        // Three seconds of looper time let any delayed routing after agreeing run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertTrue(app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).getBoolean("privacy_state", false));
        assertEquals(1, agreed.get());
        Intent next = shadowOf(app).getNextStartedActivity();
        // With no stored user, the launcher is expected to open the login deep link.
        assertEquals("kemanman://login", next.getDataString());
        assertTrue(activity.isFinishing());
    }

    private void signIn() throws Exception {
        // Edits the shared backend state for this test only, since TestSupport.reset resets the
        // server before the next test.
        TestSupport.server().state().getAsJsonArray("advertisements").remove(0);
        UserInfo user = new UserInfo();
        user.setUserAccountID(3001);
        user.setUserAccountName("张店长");
        user.setUserAccountType(1);
        UserLoginHelp.getInstance().setCurrentUseInfo(user);
        // commit writes synchronously, so the flag is stored before the launcher reads it.
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();
    }

    @Test
    public void signedInWithShopAndModuleGoesHome() throws Exception {
        signIn();
        ShopInfo shop = new ShopInfo();
        shop.setShopId(1001);
        ShopInfoHelp.getInstance().setCurrentShopInfo(shop);
        // A chosen shop together with a saved role module is the state expected to route to the
        // main Flutter activity.
        ShopInfoHelp.getInstance().saveRoleModule(1);

        KMMLauncherActivity activity = launch();
        // the advertisement list answers (nothing to show) and the launcher goes on, before its
        // two-second fallback (which would go on as well, and the late answer once more)
        TestSupport.until(activity::isFinishing);
        // Three more seconds let the two-second fallback fire. The final null check then shows it
        // started no second screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dianping.kmm.KmmMainFlutterActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signedInWithoutShopGoesToShopChoice() throws Exception {
        signIn();

        KMMLauncherActivity activity = launch();
        TestSupport.until(activity::isFinishing);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(app).getNextStartedActivity();
        // Without a chosen shop, the launcher is expected to open the shop-selection deep link.
        assertEquals("kemanman://kmmflutter?page=home_select_shop", next.getDataString());
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
