package com.dianping.kmm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.main.KMMLauncherActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dianping.kmm.utils.DateUtil;
import com.meituan.android.testability.Testability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * Starts the program the way Android would: the backend replacement, then the Application and the
 * launcher activity (or, with -Dstart.uri=URI, the screen that URI opens; with -Dstart.activity=CLASS,
 * that screen by class, for screens the code starts by class, with start.uri as its data). Launch extras:
 * -Dstart.extras="key=value,key=value" (typed values: see putExtra); -Dstart.login=LOGIN:SHOP signs that account in with that shop
 * chosen first (with the privacy consent given). Prints the visible text of every window (dialogs
 * included) and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("ADB_DEBUG_MOCK_URL", server.url()).commit();
            Testability.setProxyHost(server.url());
            TestSupport.signAsRebuilt();
            String login = System.getProperty("start.login", "");
            if (!login.isEmpty()) {
                String[] account = login.split(":");
                TestSupport.signIn(server, account[0], account.length > 1 ? Integer.parseInt(account[1]) : 0);
                // a signed-in user has given the privacy consent, after which the app sets up its network
                RuntimeEnvironment.getApplication().getSharedPreferences("app_user_config", 0).edit().putBoolean("privacy_state", true).commit();
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
            }
            String uri = System.getProperty("start.uri", "");
            String extras = System.getProperty("start.extras", "");
            String activity = System.getProperty("start.activity", "");
            Intent intent = !activity.isEmpty()
                    ? new Intent().setClassName(RuntimeEnvironment.getApplication(), activity).setData(uri.isEmpty() ? null : Uri.parse(uri))
                    : uri.isEmpty()
                    ? new Intent(RuntimeEnvironment.getApplication(), KMMLauncherActivity.class)
                    : resolve(Uri.parse(uri));
            for (String pair : extras.split("(?<!\\\\),")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    putExtra(intent, pair.substring(0, eq).trim(), pair.substring(eq + 1).trim().replace("\\,", ","));
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

            List<View> windows = windowViews();
            windows.sort((a, b) -> b.getWidth() * b.getHeight() - a.getWidth() * a.getHeight());
            StringBuilder text = new StringBuilder();
            for (View root : windows) {
                collectText(root, text);
            }
            System.out.println("---- screen text ----");
            System.out.print(text);
            System.out.println("---- end ----");
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started.toUri(0));
            }
            File png = new File("target/start-screen.png");
            savePng(windows, png);
            System.out.println("screenshot: " + png.getAbsolutePath());

            assertTrue(png.length() > 0);
            if (uri.isEmpty() && extras.isEmpty() && activity.isEmpty()) {
                // a fresh install asks for consent first
                assertTrue(text.toString().contains("温馨提示"));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * A text extra, or with a type: "int:1", "long:123", "day:-6" (the start of the day six days ago,
     * epoch millis), "dayend:0" (the last millisecond of today) or "list:[{...}]" (a list of archive
     * objects). A comma inside a value is written "\,".
     */
    private static void putExtra(Intent intent, String key, String value) throws Exception {
        String number = value.substring(value.indexOf(':') + 1);
        if (value.startsWith("int:")) {
            intent.putExtra(key, Integer.parseInt(number));
        } else if (value.startsWith("long:")) {
            intent.putExtra(key, Long.parseLong(number));
        } else if (value.startsWith("day:")) {
            intent.putExtra(key, DateUtil.dayStart(Integer.parseInt(number)));
        } else if (value.startsWith("list:")) {
            ArrayList<DPObject> list = new ArrayList<>();
            org.json.JSONArray array = new org.json.JSONArray(number);
            for (int i = 0; i < array.length(); i++) {
                byte[] json = array.getJSONObject(i).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                list.add(DPObject.fromBytes(json, 0, json.length));
            }
            intent.putExtra(key, list);
        } else if (value.startsWith("dayend:")) {
            intent.putExtra(key, DateUtil.toEndTime(DateUtil.dayStart(Integer.parseInt(number))));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static Intent resolve(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalArgumentException("no screen opens " + uri);
        }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static List<View> windowViews() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.append(t).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the first window (the largest: the activity's), then the others centred over it. */
    private static void savePng(List<View> windows, File file) throws Exception {
        View base = windows.get(0);
        int width = Math.max(base.getWidth(), 1);
        int height = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < windows.size(); i++) {
            View view = windows.get(i);
            int save = canvas.save();
            if (i > 0) {
                canvas.drawColor(0x66000000);
                canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
            }
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
