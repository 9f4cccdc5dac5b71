package com.dianping.kmm.listener;

/**
 * The order filter was confirmed or cancelled.
 */
public interface FilterListener {

    void onCancel();

    void onConfirm();
}
