// Stand-in for the statistics SDK (not available): the kind of a reported event (MGE: a module
// click).
package com.meituan.android.common.statistics.entity;

public enum EventName {
    MGE
}
