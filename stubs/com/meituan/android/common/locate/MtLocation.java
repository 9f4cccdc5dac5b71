// Stand-in for the location SDK's fix type (the SDK is not available): a platform Location whose
// extras name the provider it came from under "from".
package com.meituan.android.common.locate;

import android.location.Location;
import android.os.Bundle;

public class MtLocation extends Location {

    public MtLocation(Location location) {
        super(location);
        Bundle extras = new Bundle();
        extras.putString("from", location.getProvider());
        setExtras(extras);
    }
}
