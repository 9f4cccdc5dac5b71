package com.dianping.kmm.member.callback;

import com.dianping.archive.DPObject;

/**
 * Outcome of a member or appointment request: the reply, or a code with its message.
 */
public interface AppointmentCallback {

    void onSuccess(DPObject obj);

    void onFailure(int failCode, String failMsg);
}
