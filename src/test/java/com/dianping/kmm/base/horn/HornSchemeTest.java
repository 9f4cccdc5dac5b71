/*
 * Robolectric tests of how HornSchemeManager rewrites app URLs using scheme rules stored in Horn
 * under kmm_degrade_android. The app reads these rules on a background start thread after privacy
 * consent. So setUp waits for any start thread still running, and startWithHorn puts a config,
 * gives consent and waits until the rules rewrite a probe URL. Tests then open URLs through
 * KmmRouter or the launcher and read the started intents back from the application shadow.
 * tearDown puts an empty config so no rules carry into later tests.
 */
package com.dianping.kmm.base.horn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.NetworkConnectChangedReceiver;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.common.route.KmmRouter;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.tiansx.activity.CommonWebActivity;
import com.dianping.kmm.main.KMMLauncherActivity;
import com.meituan.android.common.horn.Horn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Horn scheme rules: the app's URLs go through the rules that Horn kmm_degrade_android sets. */
@RunWith(RobolectricTestRunner.class)
public class HornSchemeTest {

    private static final String TYPE = "kmm_degrade_android";

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // A start thread left from an earlier test could read Horn while this test changes it, so
        // the test waits for all such threads to end first.
        TestSupport.until(() -> !appStarting());
    }

    /** The app reads Horn on its start thread; true while a start thread (this test's or an earlier one's) runs. */
    private static boolean appStarting() {
        // Scans every live thread's stack for a frame in initSdksAsync or in a method whose name
        // starts with lambda$initNetwork; one match anywhere counts as still starting.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("initSdksAsync") || frame.getMethodName().startsWith("lambda$initNetwork")) {
                    return true;
                }
            }
        }
        return false;
    }

    @After
    public void tearDown() {
        // a config without rules: later starts open every URL as before
        Horn.put(TYPE, "{}");
    }

    /** Horn holds the config when the app starts (with consent given), and the app has read it. */
    private void startWithHorn(String config, String probe) throws InterruptedException {
        // The config is put before consent so the start thread triggered below finds it.
        Horn.put(TYPE, config);
        // Consent is saved in app_user_config and also broadcast synchronously as PRIVACY_AGREE,
        // so the app's consent handling runs before this method goes on.
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
        // The probe must match a rule of the config. The wait treats a returned intent that is not
        // this same object as a rewrite.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(probe));
        // the start thread, started now but maybe not yet running, reads the rules and then registers
        // the app's network receiver; the rules hold once that thread is done
        TestSupport.until(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof NetworkConnectChangedReceiver)
                && !appStarting() && HornSchemeManager.getInstance().rewriteIntent(intent) != intent);
    }

    private String opened() {
        // Reads the data of the next started activity; the shadow removes it from its queue, so
        // each call reads the one after.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void aRuleSendsTheShopChoiceOfTheStartToItsWebPage() throws Exception {
        startWithHorn("{\"schemeRules\":[{\"oriScheme\":\"kemanman://kmmflutter\","
                + "\"tgtScheme\":\"kemanman://web?url=https://service.example/shops\","
                + "\"queryRules\":[{\"oriKey\":\"page\",\"oriValue\":\"home_select_shop\"}]}]}",
                "kemanman://kmmflutter?page=home_select_shop");
        // The launcher runs with the server's first advertisement removed from its state.
        TestSupport.server().state().getAsJsonArray("advertisements").remove(0);
        UserInfo user = new UserInfo();
        user.setUserAccountID(3001);
        user.setUserAccountName("张店长");
        // A current user is set before the launcher starts.
        UserLoginHelp.getInstance().setCurrentUseInfo(user);

        Robolectric.buildActivity(KMMLauncherActivity.class).setup();
        // The launcher's delayed work runs by idling the main looper for three seconds of virtual
        // time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("kemanman://web?url=https://service.example/shops", next.getDataString());
        // The rewritten web URL resolves to CommonWebActivity through the package manager.
        assertEquals(CommonWebActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void aRuleAppliesWhereItsConditionsHoldMapsParametersAndIsReplacedByTheNextConfig() throws Exception {
        // Two rules share the kmmflutter scheme. The first requires page=appointment_detail, maps
        // appointid to id, and maps from to from with the default app. The second has no
        // conditions and takes any other kmmflutter URL.
        startWithHorn("{\"degrade\":true,\"schemeRules\":["
                + "{\"oriScheme\":\"kemanman://kmmflutter\",\"tgtScheme\":\"kemanman://web?url=https://service.example/appoint\","
                + "\"queryRules\":[{\"oriKey\":\"page\",\"oriValue\":\"appointment_detail\"},"
                + "{\"oriKey\":\"appointid\",\"tgtKey\":\"id\"},{\"oriKey\":\"from\",\"tgtKey\":\"from\",\"tgtDefValue\":\"app\"}]},"
                + "{\"oriScheme\":\"kemanman://kmmflutter\",\"tgtScheme\":\"kemanman://web?url=https://service.example/other\"}]}",
                "kemanman://kmmflutter?page=appointment_detail");

        KmmRouter.openFlutterPage(app, "appointment_detail&appointid=7");
        // Trace: kmmflutter?page=appointment_detail&appointid=7 matches the first rule.
        // appointid=7 becomes id=7, and the absent from takes its default app. page, a condition
        // key with no tgtKey, is not carried over.
        assertEquals("kemanman://web?url=https://service.example/appoint&id=7&from=app", opened());
        KmmRouter.openFlutterPage(app, "pending_appointment_list");
        // Another page fails the first rule's condition and falls to the second rule, which maps
        // no parameters.
        assertEquals("kemanman://web?url=https://service.example/other", opened());
        KmmRouter.openUri(app, Uri.parse("kemanman://login"));
        // A scheme that no rule names opens unchanged.
        assertEquals("kemanman://login", opened());

        // A new config with degrade false replaces the rules without a restart, so the same
        // flutter page opens at its own URL.
        Horn.put(TYPE, "{\"degrade\":false}");
        KmmRouter.openFlutterPage(app, "appointment_detail&appointid=7");
        assertEquals("kemanman://kmmflutter?page=appointment_detail&appointid=7", opened());
        // Each open started exactly one activity.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }
}
