package com.meituan.epassport.manage.customer.view;

/**
 * State of one step marker.
 */
public enum StepState {
    SELECTED,
    UNSELECTED,
    COMPLETED
}
