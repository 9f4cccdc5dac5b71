/*
 * Two checks that need no backend. One writes a PicassoVCInput to a Parcel and reads it back,
 * expecting its fields and its host's model id to return and that id to be put back into
 * HostRegistry. The other checks that a CustomizedScrollView reports its own vertical scroll and
 * its inner HorizontalScrollView's horizontal scroll through one listener, each time with both
 * axes.
 */
package com.dianping.kmm.picasso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.os.Parcel;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dianping.picasso.view.scroller.CustomizedScrollView;
import com.dianping.picassocontroller.vc.HostRegistry;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoVCInput;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Picasso helpers: a page input kept across processes, and the two-way scroll view. */
@RunWith(RobolectricTestRunner.class)
public class PicassoHelpersTest {

    @Test
    public void pageInputComesBackFromAParcelWithItsHostRegistered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PicassoVCInput input = new PicassoVCInput();
        input.name = "KMMReservedList";
        input.width = 360;
        input.debug = true;
        input.extraData = new JSONObject("{\"shopId\":1001}");
        // A host with script text gives the input a model whose hostId the parcel must carry.
        input.host = new PicassoHost(activity, "// 预约列表", new Point(), null);
        input.registered = true;
        Parcel parcel = Parcel.obtain();
        input.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written value.
        parcel.setDataPosition(0);
        // Emptying the registry before the read proves the read itself registers the id.
        HostRegistry.registeredHostIds.clear();

        PicassoVCInput back = PicassoVCInput.CREATOR.createFromParcel(parcel);
        assertEquals("KMMReservedList", back.name);
        assertEquals(360, back.width);
        assertTrue(back.debug);
        assertEquals(1001, back.extraData.getInt("shopId"));
        assertEquals(input.host.picassoModel.hostId, back.getModel().hostId);
        assertTrue(HostRegistry.registeredHostIds.contains(back.getModel().hostId));
        // The host object does not travel; only its model id comes back.
        assertNull(back.host);

        PicassoVCInput plain = new PicassoVCInput();
        parcel = Parcel.obtain();
        plain.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // An input written without extraData reads back with null extraData rather than an empty
        // object.
        assertNull(PicassoVCInput.CREATOR.createFromParcel(parcel).extraData);
    }

    @Test
    public void scrollViewReportsBothAxesToItsListener() {
        CustomizedScrollView view = new CustomizedScrollView(Robolectric.buildActivity(Activity.class).setup().get());
        final int[] last = new int[4];
        view.setScrollChangeListener((v, x, y, oldX, oldY) -> {
            last[0] = x;
            last[1] = y;
            last[2] = oldX;
            last[3] = oldY;
        });
        // A 2000 by 2000 child in a 300 by 300 frame leaves room to scroll on both axes, so
        // neither scroll below is clamped to zero.
        view.getChildFrame().addView(new View(view.getContext()), 2000, 2000);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);

        view.scrollTo(0, 120);
        // The vertical scroll reports x 0, y 120, with old values 0 and 0.
        assertArrayEquals(new int[]{0, 120, 0, 0}, last);
        ((HorizontalScrollView) view.getChildAt(0)).scrollTo(80, 0);
        // The horizontal scroll reports the new x 80 together with the outer y 120, with old x 0
        // and old y 120, so both calls feed one combined position.
        assertArrayEquals(new int[]{80, 120, 0, 120}, last);
    }
}
