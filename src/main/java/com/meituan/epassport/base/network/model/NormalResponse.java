package com.meituan.epassport.base.network.model;

/**
 * Data of calls whose only result is success or failure, which the envelope code already says.
 */
public class NormalResponse {
}
