/*
 * Mutable holder of a code, a message and a nested Data payload; every field is a var, so it can
 * be reassigned after construction.
 */
package com.meituan.ssologin.entity.response

import com.meituan.ssologin.entity.AuthFactor

data class LoginResponse(var code: Int,
                         var data: Data,
                         var msg: String) {
    data class Data(var type: String,
                    var authWay: List<String>,
                    var factorList: List<AuthFactor>,
                    var ssoid: String,
                    var account: String,
                    var tgc: String,
                    var tgcCookieExpireTime: Int,
                    var tgcCookieName: String,
                    var loginUrl: String,
                    var secondLoginUrl: String,
                    var switch: Int,
                    var message: String,
                    var applyUrl: String?,
                    var todoCheckUrl: String?, var mobile: String?,var interCode:String?,
                    var firstLoginType:String?)

}
