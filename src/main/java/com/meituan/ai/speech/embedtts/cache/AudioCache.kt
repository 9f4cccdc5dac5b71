/*
 * Contract for storing synthesized audio per task by cache key, with listener registration and
 * removal of one task or all.
 */
package com.meituan.ai.speech.embedtts.cache

import com.meituan.ai.speech.embedtts.TTSTask

interface AudioCache {
    fun saveTask(ttsTask: TTSTask)

    fun addListener(syncCacheListener: CacheListener)

    fun isEmpty(): Boolean

    fun read(cacheKey: String, audioDataArray: ByteArray): Int

    fun write(cacheKey: String, audioData: ByteArray): Int

    fun removeTask(ttsTask: TTSTask)

    fun clear()
}
