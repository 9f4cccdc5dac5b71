// Stand-in for the MSI API framework (not available): the kind of event an API method answers.
package com.meituan.msi.bean;

public enum EventType {
    COMMON_EVENT
}
