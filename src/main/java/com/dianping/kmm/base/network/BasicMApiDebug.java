/*
 * Holds the network layer's debug settings as plain mutable fields: proxy host and port, request
 * delay, the half-failure flag, several debug domains, a user-agent override, and the KMM beta,
 * QA, channel-2 domain and swim-lane values that BasicMApiServiceFactory.hackRequest reads. Each
 * getter returns what its setter last stored, and every field is null, zero or false until set.
 * Many interface domain pairs are no-ops whose getter returns null and whose setter discards its
 * argument, so only the fields declared here carry state.
 */
package com.dianping.kmm.base.network;

import com.sankuai.network.MApiDebugAgent;

public class BasicMApiDebug implements MApiDebugAgent {
    /**
     * These fields are package-private rather than private, so classes in this package can read
     * them directly as well as through the getters.
     */
    String switchDomain;
    String mapiDomain;
    private String proxy;
    private int proxyPort;
    private long delay;
    private boolean failHalf;
    private int nextFail;
    private String newGADebugDomain;
    /**
     * When non-empty, BasicMApiServiceFactory.userAgent returns this value instead of the device
     * user agent.
     */
    String userAgentDebug;
    String locateDebugDomain;
    private String configDebugDomain;
    private String pushDebugDomain;

    /**
     * Replacement hosts for the release KMM domain. When several are non-empty, hackRequest gives
     * QA precedence, then channel 2, then beta.
     */
    String kmmChannel2Domain;
    String kmmQADomain;
    String kmmBetaDomain;
    /**
     * Sent as the swimlane request header in debug builds, but only when it is non-empty.
     */
    private String kmmSwimLane;

    public String getKmmSwimLane() {
        return kmmSwimLane;
    }

    public void setKmmSwimLane(String kmmSwimLane) {
        this.kmmSwimLane = kmmSwimLane;
    }

    public String getKmmBetaDomain() {
        return kmmBetaDomain;
    }

    public void setKmmBetaDomain(String kmmBetaDomain) {
        this.kmmBetaDomain = kmmBetaDomain;
    }

    public String getKmmQADomain() {
        return kmmQADomain;
    }

    public void setKmmQADomain(String kmmQADomain) {
        this.kmmQADomain = kmmQADomain;
    }

    public String getKmmChannel2Domain() {
        return kmmChannel2Domain;
    }

    public void setKmmChannel2Domain(String kmmChannel2Domain) {
        this.kmmChannel2Domain = kmmChannel2Domain;
    }

    @Override
    public String proxy() {
        return proxy;
    }

    @Override
    public int proxyPort() {
        return proxyPort;
    }

    /**
     * Host and port are set together, so proxy() and proxyPort() always describe the same
     * endpoint.
     */
    public void setProxy(String proxy, int proxyPort) {
        this.proxy = proxy;
        this.proxyPort = proxyPort;
    }

    @Override
    public String switchDomain() {
        return switchDomain;
    }

    @Override
    public void setSwitchDomain(String switchDomain) {
        this.switchDomain = switchDomain;
    }

    @Override
    public String mapiDomain() {
        return mapiDomain;
    }

    @Override
    public void setMapiDomain(String mapiDomain) {
        this.mapiDomain = mapiDomain;
    }

    @Override
    public long delay() {
        return delay;
    }

    @Override
    public void setDelay(long delay) {
        this.delay = delay;
    }

    @Override
    public boolean failHalf() {
        return failHalf;
    }

    @Override
    public void setFailHalf(boolean failHalf) {
        this.failHalf = failHalf;
    }

    @Override
    public void addNextFail(int nextFail) {
        // Adds to the stored count instead of replacing it. For example, addNextFail(2) followed
        // by addNextFail(1) leaves 3.
        this.nextFail += nextFail;
    }

    @Override
    public String newGADebugDomain() {
        return newGADebugDomain;
    }

    @Override
    public void setNewGADebugDomain(String domain) {
        newGADebugDomain = domain;
    }

    @Override
    public String takeawayDebugDomain() {
        // The takeaway domain is not stored, so this returns null whatever setTakeawayDebugDomain
        // was given.
        return null;
    }

    @Override
    public void setTakeawayDebugDomain(String domain) {

    }

    public String userAgentDebug() {
        return userAgentDebug;
    }

    public void setUserAgentDebug(String userAgentDebug) {
        this.userAgentDebug = userAgentDebug;
    }

    @Override
    public String locateDebugDomain() {
        return this.locateDebugDomain;
    }

    @Override
    public void setLocateDebugDomain(String domain) {
        this.locateDebugDomain = domain;
    }

    @Override
    public String configDebugDomain() {
        return configDebugDomain;
    }

    @Override
    public void setConfigDebugDomain(String domain) {
        this.configDebugDomain = domain;
    }

    public String pushDebugDomain() {
        return pushDebugDomain;
    }

    public void setPushDebugDomain(String pushDebugDomain) {
        this.pushDebugDomain = pushDebugDomain;
    }

    @Override
    public String huihuiDebugDomain() {
        // This pair and the following service domain pairs (beauty, meituan, movie, pay, member
        // card, booking and the last one) work the same way: each setter ignores its value and
        // each getter returns null.
        return null;
    }

    @Override
    public void setHuihuiDebugDomain(String s) {

    }

    @Override
    public String beautyDebugDomain() {
        return null;
    }

    @Override
    public void setBeautyDebugDomain(String s) {


    }

    @Override
    public String meituanDebugDomain() {
        return null;
    }

    @Override
    public void setMeituanDebugDomain(String s) {

    }

    @Override
    public String movieDebugDomain() {
        return null;
    }

    @Override
    public void setMovieDebugDomain(String s) {

    }

    @Override
    public String payDebugDomain() {
        return null;
    }

    @Override
    public void setPayDebugDomain(String s) {

    }

    @Override
    public String membercardDebugDomain() {
        return null;
    }

    @Override
    public void setMembercardDebugDomain(String s) {

    }

    @Override
    public void setBookingDebugDomain(String s) {

    }

    @Override
    public String bookingDebugDomain() {
        return null;
    }

    @Override
    public void setTDebugDomain(String s) {

    }

    @Override
    public String tDebugDomain() {
        return null;
    }
}
