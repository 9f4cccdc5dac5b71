/*
 * Callbacks reporting a task's cache completion with a success flag, or an error.
 */
package com.meituan.ai.speech.embedtts.cache

import com.meituan.ai.speech.embedtts.TTSTask

interface CacheListener {
    fun onComplete(task: TTSTask, success: Boolean)
    fun onError(task: TTSTask, errorCode: Int, message: String)
}
