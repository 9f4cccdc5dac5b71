package com.dianping.kmm.base.common.entity

/**
 * 咨询渠道实体类
 */
data class ClientSource(
    val sourceId: Int,
    val shopId: Int,
    val sourceName: String,
    val sourceCode: Int,
    val isEnable: Int,
    val isDelete: Int,
    val sourceType: Int
)
