/*
 * Helpers shared by the Picasso tests. start resets the backend replacement, records privacy
 * consent both in preferences and by broadcast, and drains the main looper so the app has reacted
 * before any screen opens. open builds a screen from an explicit intent with a link as data. page
 * waits for the engine's host of a screen. call and answer invoke a native module as a script
 * would and wait for its first answer. text flattens the visible text of a view tree.
 */
package com.dianping.kmm.picasso;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.TestSupport;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.c;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** Opening Picasso screens as Android does, and the page script's side of the engine. */
final class Pages {

    static final String RESERVED_LIST = "KMMPicassoJS/src/Reserve/KMMReservedList-bundle.js";

    private Pages() {
    }

    /** The backend replacement, with the user's privacy consent given (the app then sets up its network). */
    static BackendServer start() throws Exception {
        BackendServer server = TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the consent flag is stored before the broadcast asks the
        // app to act on it.
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
        // Runs the main-thread work posted in reaction to the consent before the server is handed
        // back.
        ShadowLooper.idleMainLooper();
        return server;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, String uri) {
        // The explicit component skips intent resolution, unlike KmmBoxTest's open, which checks
        // the intent filter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).setData(Uri.parse(uri));
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The page the engine runs for the screen, once its script is loaded. */
    static PicassoHost page(Activity screen) {
        // Polls until a host is found for the screen, then reads it again to return it.
        TestSupport.until(() -> c.host(screen) != null);
        return c.host(screen);
    }

    static PicassoHost.ModuleCall call(PicassoHost page, String module, String method, String args) throws Exception {
        // org.json parses args leniently, so unquoted keys and single-quoted strings work; a
        // malformed string throws out of the test.
        return page.callModule(module, method, new JSONObject(args));
    }

    static PicassoHost.Answer answer(PicassoHost.ModuleCall call) {
        // Returns only the first answer once one has arrived; later answers, such as repeating
        // timer ticks, are left in the list.
        TestSupport.until(() -> !call.answers.isEmpty());
        return call.answers.get(0);
    }

    /** The text of every shown TextView under the view. */
    static String text(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view ends the walk for its whole subtree, so the children of a
        // hidden parent add nothing even if they are marked VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews too, so their labels are included; each text is followed by a
            // newline.
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
