package com.dianping.kmm.base.common.entity

/**
 * 选择到店渠道后回调的结果
 */
data class SelectClientSourceResult(
    val key: String,
    val value: ClientSource
)
