package com.meituan.epassport.base;

/**
 * What a step screen tells the activity that hosts the steps.
 */
public interface HostCallback {

    /**
     * The step is done; the host goes on to the next one.
     */
    void onStepComplete();
}
