package com.meituan.ai.speech.embedtts.statis

/**
 * 本地tts请求所需的全局状态
 */
object StatisState {
    /** sessionId，用于本地tts内部使用 **/
    var sessionId: String = ""

    /**
     * traceId作为文本创建到播放之间的唯一标识
     **/
    var traceId: String = ""

    /** 设备标识，用于本地tts内部记录使用 **/
    var deviceId: String = ""

    /** 用户id，用于本地tts内部请求使用 **/
    var userId: String = ""

    /** 小程序 或 app 标识id **/
    var appId: String = ""

    /** 接入方鉴权密钥 **/
    var authSecretKey: String = ""

    /** 离线引擎版本号 **/
    var engineVersion: String = ""
}
