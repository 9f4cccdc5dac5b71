/*
 * Robolectric tests of SignatureActivity with native graphics, so a stroke sent as touch events
 * really draws on the pad and can be encoded as an image. Each test resets the backend, signs in
 * owner01 on shop 1001, and clears the static toast throttle in ToastUtils so earlier toasts
 * cannot suppress the page's. A test opens the page for an order id, draws, and presses confirm,
 * rewrite or cancel. It then checks the page's finish state and result, the latest toast, and what
 * the BackendServer stored in its JSON state.
 */
package com.dianping.kmm.base.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.R;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.BackendServer;

/** The order signature page: draw, confirm, and what the server records on the order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        TestSupport.signIn(server, "owner01", 1001);
        // the page's toasts show at most once a second, across tests too
        Field lastShow = ToastUtils.class.getDeclaredField("lastShowTime");
        lastShow.setAccessible(true);
        // A last show time of zero places any new toast more than a second after the previous one.
        lastShow.set(null, 0L);
    }

    /** The text of the latest toast, which the page shows in its own toast layout. */
    private static String toast() {
        // The toast uses the page's own layout, so its text is read from the R.id.text view inside
        // it. Returns null when no toast has been shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private SignatureActivity open(long orderId) {
        // The order id is passed as a long extra named order_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class).putExtra("order_id", orderId);
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        // Pending main-looper work is run so the page is fully set up before touches are sent.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A stroke across the pad, as a finger draws it. */
    private static void draw(View pad) {
        // Down, move and up share the down time t, and their event times step by 10 ms. The points
        // run from (20,20) through (120,90) to (200,60).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 60, 0));
    }

    /**
     * Finds the order in the server's hdOrders array by orderID; returns null if no order has that
     * id.
     */
    private JsonObject order(int id) {
        for (JsonElement o : server.state().getAsJsonArray("hdOrders")) {
            if (o.getAsJsonObject().get("orderID").getAsInt() == id) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void signingUploadsThePictureAndTheServerRecordsItOnTheOrder() throws Exception {
        List<JSONObject> published = new ArrayList<>();
        // A subscribe JS handler for the signSucceed action is set up before the page opens, and
        // it collects into published whatever the page publishes on success.
        BaseJsHandler page = JsHandlerFactory.createJsHandler("subscribe");
        page.attach(null, "subscribe", new JSONObject().put("action", "signSucceed"), "cb", published::add);
        page.exec();
        SignatureActivity activity = open(70001);

        draw(activity.findViewById(R.id.signatureView));
        activity.findViewById(R.id.confirmBtn).performClick();
        // The page finishes only after the upload and confirmation, so waiting for it covers the
        // whole flow.
        TestSupport.until(activity::isFinishing);

        String link = order(70001).get("signatureImageUrl").getAsString();
        // The stored picture is keyed by the file name that follows /extrastorage/ in the link
        // recorded on the order.
        String name = link.substring(link.indexOf("/extrastorage/") + "/extrastorage/".length());
        byte[] picture = Base64.getDecoder().decode(
                server.state().getAsJsonObject("pictures").getAsJsonObject(name).get("file").getAsString());
        // The file is kept base64-encoded. Its first two bytes, 0xFF 0xD8, are the JPEG
        // start-of-image marker, so the drawing was uploaded as a JPEG.
        assertEquals(0xFF, picture[0] & 0xFF);
        assertEquals(0xD8, picture[1] & 0xFF);
        // The confirmation carried the order's id in the form field orderid.
        assertEquals("70001", server.lastRequest("rest/saas/hd/order/confirmsign").form.get("orderid"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("signSucceed", published.get(0).getString("action"));
        assertEquals("签名成功", toast());
    }

    @Test
    public void confirmIsOfferedOnlyWhileSomethingIsDrawn() {
        SignatureActivity activity = open(70001);
        View confirm = activity.findViewById(R.id.confirmBtn);
        // Confirm starts disabled while the pad is empty.
        assertFalse(confirm.isEnabled());

        draw(activity.findViewById(R.id.signatureView));
        assertTrue(confirm.isEnabled());

        // Rewrite clears the pad, which disables confirm again; cancel then closes the page.
        activity.findViewById(R.id.rewriteBtn).performClick();
        assertFalse(confirm.isEnabled());
        activity.findViewById(R.id.cancelBtn).performClick();
        assertTrue(activity.isFinishing());
        // A null last request for the gettoken path shows that nothing was sent to it while
        // drawing, rewriting or cancelling.
        assertNull(server.lastRequest("rest/saas/hd/order/confirmsign/gettoken"));
    }

    /** An order the account cannot sign: the page stays with the server's message, the order keeps no signature. */
    @Test
    public void aRefusedConfirmationShowsTheServersMessage() throws Exception {
        SignatureActivity activity = open(70009);

        draw(activity.findViewById(R.id.signatureView));
        activity.findViewById(R.id.confirmBtn).performClick();
        // The wait ends only when the confirmsign request has reached the server and the page
        // shows the server's refusal text as a toast.
        TestSupport.until(() -> server.lastRequest("rest/saas/hd/order/confirmsign") != null && "订单不存在".equals(toast()));

        assertFalse(activity.isFinishing());
        // Order 70001's signatureImageUrl is still JSON null, and the pictures store holds one
        // entry.
        assertTrue(order(70001).get("signatureImageUrl").isJsonNull());
        assertEquals(1, server.state().getAsJsonObject("pictures").size());
    }
}
