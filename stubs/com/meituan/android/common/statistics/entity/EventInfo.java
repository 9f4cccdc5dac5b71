// Stand-in for the statistics SDK (not available): what a view reports with an event.
package com.meituan.android.common.statistics.entity;

public class EventInfo {
}
