/*
 * Tests the Picasso screens themselves. PicassoBoxActivity runs the script named by its picassoid
 * link, the page's state follows the screen, notitlebar hides the bar, and the script's name goes
 * into the picasso request header. A script the backend lacks, or IntentData that is not a JSON
 * object, shows the error mask, and a tap on it reloads once the script exists. The test also
 * checks that both playground screens open and that the debugger bind screen stores the ip extra
 * in DebuggerManager and finishes.
 */
package com.dianping.kmm.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;

import com.dianping.kmm.TestSupport;
import com.dianping.kmm.picasso.controller.KmmPlayPicasoActivity;
import com.dianping.picassobox.PicassoBoxActivity;
import com.dianping.picassocontroller.PicassoBindDebuggerActivity;
import com.dianping.picassocontroller.debug.DebuggerManager;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

/** The Picasso screens: a page's script fetched and run with the screen, the playgrounds, the debugger bind. */
@RunWith(RobolectricTestRunner.class)
public class PicassoScreensTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a reset backend with privacy consent given.
        server = Pages.start();
    }

    @Test
    public void boxScreenRunsThePageOfItsIdWithTheScreen() throws Exception {
        ActivityController<PicassoBoxActivity> screen = Pages.open(PicassoBoxActivity.class,
                "kemanman://picassobox?picassoid=" + Pages.RESERVED_LIST + "&notitlebar=true");
        PicassoHost page = Pages.page(screen.get());

        assertTrue(Pages.text(screen.get().getWindow().getDecorView()).contains("Picasso 页面：" + Pages.RESERVED_LIST + "\n// 预约列表"));
        assertEquals("resumed", page.getState());
        assertEquals(Pages.RESERVED_LIST, page.getParams().getString("picassoid"));
        assertTrue(page.getNavBar().isHidden());
        // The header's js object names the script the screen asked for.
        JsonObject asked = JsonParser.parseString(server.lastRequest("mapi/promotion/picassojs.bin").headers.get("picasso")).getAsJsonObject();
        assertTrue(asked.getAsJsonObject("js").has(Pages.RESERVED_LIST));
        screen.pause();
        assertEquals("paused", page.getState());
        screen.stop().destroy();
        assertEquals("destroyed", page.getState());
    }

    @Test
    public void scriptTheServiceLacksShowsTheErrorAndReloadsOnATap() throws Exception {
        // so does a page opened with extra data that is not a JSON object
        Intent badData = new Intent(RuntimeEnvironment.getApplication(), PicassoBoxActivity.class)
                .setData(Uri.parse("kemanman://picassobox?picassoid=" + Pages.RESERVED_LIST)).putExtra("IntentData", "[1]");
        // IntentData of [1] is a JSON array, not an object, so this page shows the error text even
        // though its script is served.
        View badDecor = Robolectric.buildActivity(PicassoBoxActivity.class, badData).setup().get().getWindow().getDecorView();
        TestSupport.until(() -> Pages.text(badDecor).contains("网络出错啦，请点击按钮重新加载"));

        // This name is not in the backend's picassoJs list, so the first load fails.
        String name = "KMMPicassoJS/src/Member/KMMMemberList-bundle.js";
        ActivityController<PicassoBoxActivity> screen = Pages.open(PicassoBoxActivity.class, "kemanman://picassobox?picassoid=" + name);
        View decor = screen.get().getWindow().getDecorView();
        TestSupport.until(() -> Pages.text(decor).contains("网络出错啦，请点击按钮重新加载"));

        JsonObject script = new JsonObject();
        script.addProperty("name", name);
        script.addProperty("content", "// 会员列表");
        // The script is added before tapping the mask, so the reload triggered by the tap finds
        // it.
        server.state().getAsJsonArray("picassoJs").add(script);
        decor.findViewWithTag("PicassoBoxMask").performClick();

        assertTrue(Pages.text(Pages.page(screen.get()).getHostView()).contains("Picasso 页面：" + name + "\n// 会员列表"));
    }

    @Test
    public void playgroundsOpen() {
        ActivityController<PicassoLiveActivity> live = Robolectric.buildActivity(PicassoLiveActivity.class).setup();
        ActivityController<KmmPlayPicasoActivity> play = Robolectric.buildActivity(KmmPlayPicasoActivity.class).setup();

        // The live playground locks itself to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.get().getRequestedOrientation());
        assertTrue(Pages.text(live.get().getWindow().getDecorView()).contains("Picasso 调试页"));
        assertTrue(Pages.text(play.get().getWindow().getDecorView()).contains("Picasso 调试页"));
    }

    @Test
    public void debuggerBindTakesTheAddressAndCloses() {
        DebuggerManager debugger = DebuggerManager.getInstance(RuntimeEnvironment.getApplication());
        // Clears any bound address so the first check starts from none.
        debugger.bind(null);
        // Without an ip extra nothing is bound, but the screen still finishes.
        ActivityController<PicassoBindDebuggerActivity> none = Robolectric.buildActivity(PicassoBindDebuggerActivity.class).setup();
        assertNull(debugger.getBoundAddress());
        assertTrue(none.get().isFinishing());

        // With an ip extra the host:port string is stored exactly as given, and the screen
        // finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicassoBindDebuggerActivity.class).putExtra("ip", "debug.example:8080");
        ActivityController<PicassoBindDebuggerActivity> bind = Robolectric.buildActivity(PicassoBindDebuggerActivity.class, intent).setup();
        assertEquals("debug.example:8080", debugger.getBoundAddress());
        assertTrue(bind.get().isFinishing());
    }
}
