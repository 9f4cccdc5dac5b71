// Stand-in for the MApi network SDK (not available): the debug settings (domains, proxy, delay,
// forced failures) a debug build may apply to requests.
package com.dianping.dataservice.mapi;

public interface MApiDebugAgent {

    String proxy();

    int proxyPort();

    String switchDomain();

    void setSwitchDomain(String domain);

    String mapiDomain();

    void setMapiDomain(String domain);

    long delay();

    void setDelay(long delay);

    boolean failHalf();

    void setFailHalf(boolean failHalf);

    void addNextFail(int count);

    String newGADebugDomain();

    void setNewGADebugDomain(String domain);

    String takeawayDebugDomain();

    void setTakeawayDebugDomain(String domain);

    String locateDebugDomain();

    void setLocateDebugDomain(String domain);

    String configDebugDomain();

    void setConfigDebugDomain(String domain);

    String huihuiDebugDomain();

    void setHuihuiDebugDomain(String domain);

    String beautyDebugDomain();

    void setBeautyDebugDomain(String domain);

    String meituanDebugDomain();

    void setMeituanDebugDomain(String domain);

    String movieDebugDomain();

    void setMovieDebugDomain(String domain);

    String payDebugDomain();

    void setPayDebugDomain(String domain);

    String membercardDebugDomain();

    void setMembercardDebugDomain(String domain);

    String bookingDebugDomain();

    void setBookingDebugDomain(String domain);

    String tDebugDomain();

    void setTDebugDomain(String domain);
}
