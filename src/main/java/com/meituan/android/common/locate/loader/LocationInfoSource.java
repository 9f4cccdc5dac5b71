/*
 * Defines the read-only metadata that a location source exposes: timing values, flags, speed,
 * provider and address text, and a validity check against another MtLocationInfo.
 */
package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.MtLocationInfo;

public interface LocationInfoSource {

    public String getSource();

    public long getTime();

    public long getElapsedTime();

    public long getAccuracyTime();

    public long getInterval();

    public boolean isMock();

    public float getSpeed();

    public String getAddress();

    public String getCity();

    public String getProvider();

    public boolean isReliable();

    /**
     * The validity test compares this source against a given MtLocationInfo.
     */
    boolean isValid(MtLocationInfo otherLoc);
}
