/*
 * Checks that a DPFragment hosted in a real activity reads its last location from its location
 * service. With no location set the result is null. A DPObject built from an archived JSON record
 * is decoded into a Location with a nested city and region. The decoded model is then written to a
 * parcel and read back, to check the nested values survive.
 */
package com.dianping.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dianping.archive.DPObject;
import com.dianping.base.basic.DeleteListActivity;
import com.dianping.kmm.TestSupport;
import com.dianping.locationservice.LocationService;
import com.dianping.model.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The old fragment base: the last location comes from the location service, decoded into the models. */
@RunWith(RobolectricTestRunner.class)
public class DPFragmentLocationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void lastLocationIsDecodedWithItsCityAndSurvivesAParcel() throws Exception {
        DeleteListActivity host = Robolectric.buildActivity(DeleteListActivity.class).setup().get();
        DPFragment fragment = new DPFragment();
        // commitNow attaches the fragment synchronously, so it has its host before the location
        // service is fetched.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "location").commitNow();
        LocationService service = fragment.getLocationService();
        // Clearing the service first makes the null check independent of any location already set
        // on it.
        service.setLocation(null);
        assertNull(fragment.getLastLocation());

        String archived = "{\"Lat\":31.2304,\"Lng\":121.4737,\"Address\":\"南京西路1号\","
                + "\"City\":{\"ID\":1,\"Name\":\"上海\",\"IsPresent\":true},\"Region\":{\"ID\":5,\"Name\":\"静安区\"}}";
        byte[] bytes = archived.getBytes(StandardCharsets.UTF_8);
        service.setLocation(DPObject.fromBytes(bytes, 0, bytes.length));
        Location location = fragment.getLastLocation();
        assertEquals(31.2304, location.lat, 1e-9);
        assertEquals("南京西路1号", location.address);
        assertEquals("上海", location.getCity().name);
        assertEquals(1, location.getCity().iD);

        Parcel parcel = Parcel.obtain();
        location.writeToParcel(parcel, 0);
        // Reading must start again from position 0 after writing, or createFromParcel would begin
        // past the written data.
        parcel.setDataPosition(0);
        Location copy = Location.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("上海", copy.getCity().name);
        assertEquals("静安区", copy.region.name);
        assertTrue(copy.getCity().isPresent);
    }
}
