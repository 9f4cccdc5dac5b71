package com.dianping.kmm.event;

/**
 * Posted when the order filter (OrderSearchManage) was confirmed: each order tab reloads with it.
 */
public class FilterChangedEvent {
}
