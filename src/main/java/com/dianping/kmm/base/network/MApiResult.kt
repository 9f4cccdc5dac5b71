/*
 * Holds a response code, a message and an optional typed payload; the payload stays null when a
 * request fails.
 */
package com.dianping.kmm.base.network

import com.dianping.kmm.base.common.babel.models.BaseResponseVO

data class MApiResult<T : BaseResponseVO>(val code: Int?, val message: String?, val data: T? = null)
