/*
 * Routes the AudioCache calls to two backing caches. A lazily created PageCache receives saved
 * tasks and serves read. A PlayVoiceCache is rebuilt on every removeTask and serves write, clear
 * and isEmpty. The stored listener is copied into each cache when it is created, and addListener
 * also updates an existing PageCache.
 */
package com.meituan.ai.speech.embedtts.cache.impl

import com.meituan.ai.speech.embedtts.TTSTask
import com.meituan.ai.speech.embedtts.cache.AudioCache
import com.meituan.ai.speech.embedtts.cache.CacheListener

class CacheManager : AudioCache {

    private var streamCache: PlayVoiceCache? = null
    private var pageCache: PageCache? = null

    private var callback: CacheListener? = null

    override fun saveTask(task: TTSTask) {
        if (pageCache == null) {
            // Created lazily, and callback is copied at this point; addListener also updates an
            // existing PageCache.
            pageCache = PageCache()
            pageCache?.callback = callback
        }
        pageCache?.addTask(task)
    }

    override fun removeTask(task: TTSTask) {
        // The previous stream cache is released first, so only one is kept. The listener is
        // attached before startTranslation so events from the start can reach it.
        streamCache?.release()
        streamCache = PlayVoiceCache()
        streamCache?.callback = callback
        streamCache?.startTranslation(task)
    }

    override fun addListener(listener: CacheListener) {
        callback = listener
        pageCache?.callback = listener
    }

    override fun write(segmentId: String, buffer: ByteArray): Int {
        // Returns -2 when no stream cache exists, that is before the first removeTask or after
        // clear.
        return streamCache?.read(segmentId, buffer) ?: -2
    }

    override fun read(segmentId: String, buffer: ByteArray): Int {
        return pageCache?.readAudio(segmentId, buffer) ?: -2
    }


    override fun clear() {
        streamCache?.release()
        streamCache = null
    }

    override fun isEmpty(): Boolean
        = streamCache?.run {
            // Locks the stream cache instance. Reports empty when no stream cache exists or it is
            // not active.
            synchronized(this) {
                streamCache?.isActive() != true
            }
        } ?: true

}
