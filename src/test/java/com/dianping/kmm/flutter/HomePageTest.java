package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dianping.kmm.KmmMainFlutterActivity;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.main.OperationPermissionCache;
import com.sankuai.mtflutter.mtf_horn.MtfHornPlugin;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import server.BackendServer;

/** Job 1: the home page (the main Flutter shell) on start. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
    }

    @Test
    public void homeStartsWithUserAndShopRegistersPluginsAndLoadsPermissions() throws Exception {
        Dart.signIn("owner01", 1001);

        KmmMainFlutterActivity home = Robolectric.buildActivity(KmmMainFlutterActivity.class).setup().get();
        FlutterEngine engine = home.getFlutterEngine();
        Dart.until(() -> OperationPermissionCache.Companion.getInstance().getPermissionsIfLoaded() != null);

        assertTrue(engine.getPlugins().has(MtfHornPlugin.class));
        Map<?, ?> info = (Map<?, ?>) Dart.call(engine, "kmm_flutter_plugin_container", "basicInfoData", null).await().value;
        assertEquals(3001, info.get("accountId"));
        assertEquals(1001, info.get("shopId"));
        assertEquals(Arrays.asList("member.manage", "appoint.manage", "cashier.refund", "report.view"), info.get("actionPermissions"));
        Dart.until(() -> server.state().getAsJsonObject("pushBindings").size() == 1);
        assertNotNull(server.lastRequest("appupdate/check"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void exitAppFinishesTheHomePage() throws Exception {
        Dart.signIn("owner01", 1001);
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), KmmMainFlutterActivity.class).putExtra("exit_app", true);

        KmmMainFlutterActivity home = Robolectric.buildActivity(KmmMainFlutterActivity.class, exit).setup().get();

        assertTrue(home.isFinishing());
        assertNull(server.lastRequest("appupdate/check"));
    }
}
