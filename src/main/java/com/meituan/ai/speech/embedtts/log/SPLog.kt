package com.meituan.ai.speech.embedtts.log

import android.util.Log

/**
 * 日志管理
 */
object SPLog {
    /**
     * NONE
     */
    const val LEVEL_NONE = 0

    /**
     * ERROR
     */
    const val LEVEL_ERROR = 1

    /**
     * WARNING
     */
    const val LEVEL_WARN = 2

    /**
     * DEBUG
     */
    const val LEVEL_DEBUG = 3

    /**
     * 当前日志等级
     */
    var currentLevel = LEVEL_NONE

    /**
     * 基础日志标识
     */
    const val LOG_BASE = ""

    /**
     * 设置日志等级
     *
     * @param level 日志等级
     */
    fun setLogLevel(level: Int) {
        // Any level outside 0..3, such as 5 or -1, falls back to LEVEL_NONE, which silences all
        // output.
        currentLevel = if (level > LEVEL_DEBUG || level < LEVEL_NONE) LEVEL_NONE else level
    }

    /**
     * debug日志
     *
     * @param tag     标识
     * @param content 内容
     */
    fun d(tag: String, content: String) {
        if (currentLevel == LEVEL_DEBUG) {
            // The tag is wrapped in brackets after LOG_BASE; for example, "Net" becomes "[Net]".
            Log.d(LOG_BASE + "[" + tag + "]", content)
        }
    }

    /**
     * warning日志
     *
     * @param tag     标识
     * @param content 内容
     */
    fun w(tag: String, content: String) {
        // Logs at LEVEL_WARN and LEVEL_DEBUG only.
        if (currentLevel > LEVEL_ERROR) {
            Log.w(LOG_BASE + "[" + tag + "]", content)
        }
    }

    /**
     * error日志
     *
     * @param tag     标识
     * @param content 内容
     */
    fun e(tag: String, content: String) {
        // Logs at every level except LEVEL_NONE.
        if (currentLevel > LEVEL_NONE) {
            Log.e(LOG_BASE + "[" + tag + "]", content)
        }
    }
}
