/*
 * Holds extra debug domains on top of the network layer's debug settings: each setter stores one
 * domain in its own field, and the getters either return the numbered domains or pass through to
 * the base class's switch, mapi, locate and config domains. Nothing here checks or rewrites a
 * value, so a getter returns exactly what was last set for it.
 */
package com.dianping.kmm.base_module.mapi;

import com.dianping.kmm.base.network.BasicMApiDebug;

/**
 * The network layer's debug settings (the "mapi_debug" service) with the domains the old debug
 * panel and QR registration set: six numbered debug domains, the base domain and the per-service
 * domains of the beta environment. Every value is null until set.
 */
public class DebugAgent extends BasicMApiDebug {

    /**
     * The base domain and the per-service domains below are only stored; no getter in this class
     * reads them.
     */
    private String baseDomain;
    /**
     * The six numbered slots each pair a setter with a getter and do not depend on one another.
     */
    private String oneDebugDomain;
    private String twoDebugDomain;
    private String threeDebugDomain;
    private String fourDebugDomain;
    private String fiveDebugDomain;
    private String sixDebugDomain;
    private String locationDomain;
    private String apiDomain;
    private String mobileDomain;
    private String payDomain;
    private String kfDomain;
    private String mpApiDomain;
    private String mpMapiDomain;
    private String extraDomain;

    /**
     * The four get methods here expose the base class's switchDomain, mapiDomain,
     * locateDebugDomain and configDebugDomain under getter names and return whatever the base
     * class yields.
     */
    public String getSwitchDomain() {
        return switchDomain();
    }

    public String getMapiDomain() {
        return mapiDomain();
    }

    public String getLocateDebugDomain() {
        return locateDebugDomain();
    }

    public String getConfigDebugDomain() {
        return configDebugDomain();
    }

    /**
     * Each setter replaces the stored value; passing null clears it.
     */
    public void setBaseDomain(String baseDomain) {
        this.baseDomain = baseDomain;
    }

    public String getOneDebugDomain() {
        return oneDebugDomain;
    }

    public void setOneDebugDomain(String domain) {
        this.oneDebugDomain = domain;
    }

    public String getTwoDebugDomain() {
        return twoDebugDomain;
    }

    public void setTwoDebugDomain(String domain) {
        this.twoDebugDomain = domain;
    }

    public String getThreeDebugDomain() {
        return threeDebugDomain;
    }

    public void setThreeDebugDomain(String domain) {
        this.threeDebugDomain = domain;
    }

    public String getFourDebugDomain() {
        return fourDebugDomain;
    }

    public void setFourDebugDomain(String domain) {
        this.fourDebugDomain = domain;
    }

    public String getFiveDebugDomain() {
        return fiveDebugDomain;
    }

    public void setFiveDebugDomain(String domain) {
        this.fiveDebugDomain = domain;
    }

    public String getSixDebugDomain() {
        return sixDebugDomain;
    }

    public void setSixDebugDomain(String domain) {
        this.sixDebugDomain = domain;
    }

    public void setLocationDomain(String domain) {
        this.locationDomain = domain;
    }

    public void setApiDomain(String domain) {
        this.apiDomain = domain;
    }

    public void setMobileDomain(String domain) {
        this.mobileDomain = domain;
    }

    public void setPayDomain(String domain) {
        this.payDomain = domain;
    }

    public void setKfDomain(String domain) {
        this.kfDomain = domain;
    }

    public void setMpApiDomain(String domain) {
        this.mpApiDomain = domain;
    }

    public void setMpMapiDomain(String domain) {
        this.mpMapiDomain = domain;
    }

    public void setExtraDomain(String domain) {
        this.extraDomain = domain;
    }
}
