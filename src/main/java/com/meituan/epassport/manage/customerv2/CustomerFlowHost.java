package com.meituan.epassport.manage.customerv2;

/**
 * The activity that runs the steps of the account manager search.
 */
public interface CustomerFlowHost {

    /** The current step is done: on to the next one. */
    void goForward();

    /** Back to the step before (closes the search at the first one). */
    void goBack();
}
