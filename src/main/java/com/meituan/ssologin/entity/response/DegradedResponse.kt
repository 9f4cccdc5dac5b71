/*
 * Immutable holder of a code, a message and a nested payload of two URL strings plus an integer
 * switch.
 */
package com.meituan.ssologin.entity.response

data class DegradedResponse(val code: Int,
                            val data: DataBean,
                            val msg: String) {
    data class DataBean(val loginUrl: String,
                        val secondLoginUrl: String,
                        val switch: Int)
}
