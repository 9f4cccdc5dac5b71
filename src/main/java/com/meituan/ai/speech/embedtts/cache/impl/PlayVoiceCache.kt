/*
 * Buffers synthesized audio for one TTS task and hands it to a player in text order.
 * startTranslation creates one entry per text and starts synthesis. onData and onComplete fill
 * those entries from pool threads, and processCacheEntries copies them in order into a queue of 1
 * MiB byte chunks. notifyPlayerIfReady then calls callback.onComplete once the queued bytes reach
 * the task's cacheThreshold or all audio is in, and the player pulls bytes with read. Entry
 * progress lives in AudioCacheEntry.size (10 to 13) and the overall phase in cacheStatus.
 */
package com.meituan.ai.speech.embedtts.cache.impl

import com.meituan.ai.speech.embedtts.TTSTask
import com.meituan.ai.speech.embedtts.cache.AudioCacheEntry
import com.meituan.ai.speech.embedtts.log.SPLog
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 语音缓存
 */
class PlayVoiceCache : AbstractVoiceCache() {

    // 参数初始值
    private val LOG_TAG = "PlayVoiceCache"

    // 播放器状态：初始状态
    private val STATUS_DEFAULT = 1

    // 播放器状态：开始转换
    private val STATUS_TRANSLATE_START = 2

    // 当前转换状态：继续转换
    private val STATUS_TRANSLATE_CONTINUE = 3

    // 播放器状态：开始播放
    private val STATUS_PLAY_START = 4

    // 播放器状态：继续播放
    private val STATUS_PLAY_CONTINUE = 5

    // 播放器状态：播放完成
    private val STATUS_PLAY_FINISH = 6

    // 播放器状态：播放结束
    private val STATUS_PLAY_STOP = 7

    // 合成任务和音频数据
    // 缓存项状态：10 仅有文本，11 已有音频数据，12 数据获取完成，13 已写入输出缓存
    private var currentTask: TTSTask? = null
    /**
     * One entry per text, added in task.texts order; callbacks find an entry by using the text's
     * index as its list position, which matches only while each text.index equals its position in
     * task.texts.
     */
    private val cacheEntries = LinkedList<AudioCacheEntry>()
    /**
     * Queue of byte chunks: the head chunk is consumed from readPosition and the chunk at
     * writeIndex is the one being filled, so every chunk between them holds exactly chunkSize
     * bytes.
     */
    private val outputVoiceData = LinkedList<ArrayList<Byte>>()
    /**
     * Guards outputVoiceData between the synthesis threads that write and the player thread that
     * reads; because it is reentrant, read can take the read lock and the write lock again while
     * already holding the write lock.
     */
    private var lock = ReentrantReadWriteLock()

    // 缓存参数
    private var fetcherExecutor = Executors.newFixedThreadPool(5)
    /**
     * Capacity of one output chunk: 1024 * 1024 = 1,048,576 bytes.
     */
    private val chunkSize = 1024 * 1024

    // 状态控制
    private var cacheStatus = STATUS_DEFAULT
    /**
     * Set when queued audio first reaches bufferThreshold; while it is set, an entry's partial
     * audio is written out as soon as it arrives. read clears it on underflow, so buffering toward
     * the threshold starts again.
     */
    private var cacheFull = false
    /**
     * Becomes true once the last entry has been written out (state 13), which lets
     * notifyPlayerIfReady start playback even below the threshold.
     */
    private var fullDataReceived = false

    // 读写位置
    private var writeIndex = 0
    /**
     * writeIndex (chunk being filled) and readPosition (next byte of the head chunk) follow
     * outputVoiceData: read decrements writeIndex and resets readPosition whenever it drops the
     * head chunk.
     */
    private var readPosition = 0

    /**
     * 策略逻辑：
     *
     * cacheEntry参数变更，实时触发监听事件，
     * 判断是否需要存入的缓存buffer，检测buffer是否满
     * buffer满，存入处理完成的index数据
     * 不满则等待监听的buffer，直到buffer满
     * buffer满，播放器第一次缓存完成，回调onComplete
     */
    fun startTranslation(task: TTSTask) {
        SPLog.d(LOG_TAG, "translateToVoices--添加新的合成任务task=$task")
        // 判断是否有任务在执行
        if (currentTask == null) {
            // 判断是否播放完成
            if (cacheStatus == STATUS_DEFAULT || cacheStatus == STATUS_PLAY_FINISH) {
                // Reached only when no task is held and the cache is idle or finished; any other
                // call is ignored, including every call after release, which leaves
                // STATUS_PLAY_STOP.
                currentTask = task
                // Set before saveTask hands the texts to the synthesis threads, whose callbacks read them
                cacheStatus = STATUS_TRANSLATE_START
                fullDataReceived = false
                task.apply {
                    texts.forEachIndexed { index, text ->
                        cacheEntries.add(AudioCacheEntry().apply {
                            this.cacheKey = taskId
                            this.filePath = text.textId
                            this.index = text.index
                            this.text = text
                            // Here size is the entry state, not a byte count: 10 means text only,
                            // with no audio yet.
                            this.size = 10
                        })
                    }
                    // Entries must exist before this call, because callbacks from the pool index
                    // into cacheEntries as soon as synthesis starts.
                    saveTask(this)
                }
            }
        }
    }

    /**
     * Runs on synthesis threads for each chunk of a text's audio. Chunks from another task, after
     * release, or with an index outside cacheEntries are dropped. Otherwise the bytes are appended
     * under the cacheEntries monitor, which also serializes processCacheEntries and
     * notifyPlayerIfReady across threads.
     */
    override fun onData(segmentId: String, textId: String, index: Int, data: ByteArray) {
        SPLog.d(LOG_TAG,
            """[appendCache]获取数据
            segmentId:$segmentId
            textId:$textId
            index:$index
            data_size:${data.size}
            """.trimIndent()
        )

        // 判断是否有效数据
        if (currentTask?.taskId == segmentId) {
            // 判断播放器状态
            if (cacheStatus != STATUS_PLAY_STOP) {
                // 同步读取缓存数据
                synchronized(cacheEntries) {
                    // 判断索引大小
                    if (index < 0 || index >= cacheEntries.size) return
                    try {
                        // 缓存音频数据
                        val cacheEntry: AudioCacheEntry = cacheEntries[index]
                        cacheEntry.audioData.addAll(data.asList())
                        // State 11: some audio has arrived but synthesis of this text is still
                        // running.
                        cacheEntry.size = 11

                        // 处理并推送合成后的数据
                        processCacheEntries(index)
                        // 判断是否开始播放
                        notifyPlayerIfReady(index)
                    } catch (e: Exception) {
                        // Failures are only logged; the entry keeps whatever state it had reached.
                        SPLog.e(LOG_TAG, "appendCache ex=${e}\n${e.stackTrace.joinToString("") { it.toString() + "\n" }}")
                    }
                }
            }
        }
    }

    /**
     * With no current task this is -1, so any buffered size passes a threshold check against it.
     */
    private inline val bufferThreshold: Int
        get() = currentTask?.cacheThreshold ?: -1

    /**
     * Runs when synthesis of one text ends; it marks the entry done and retries the in-order
     * flush, which is how a finished entry follows its predecessor into the queue.
     */
    override fun onComplete(segmentId: String, textId: String, index: Int) {
        SPLog.d(LOG_TAG,
            """[completeCache]获取数据完成
            segmentId:$segmentId
            textId:$textId
            index:$index
            """.trimIndent()
        )

        // 判断是否有效数据
        if (currentTask?.taskId == segmentId) {
            // 判断播放器状态
            if (cacheStatus != STATUS_PLAY_STOP) {
                // 同步读取缓存数据
                synchronized(cacheEntries) {
                    // 判断索引大小
                    if (index < 0 || index >= cacheEntries.size) return
                    try {
                        // State 12: all audio for this text has arrived, though bytes may still
                        // sit in audioData until the entry is flushed.
                        cacheEntries[index].size = 12

                        // 处理并推送合成后的数据
                        processCacheEntries(index)
                        // 判断是否开始播放
                        notifyPlayerIfReady(index)
                    } catch (e: Exception) {
                        SPLog.e(LOG_TAG, "completeCache ex=${e}\n${e.stackTrace.joinToString("") { it.toString() + "\n" }}")
                    }
                }
            }
        }
    }

    /**
     * Failures go straight to the listener with the current task; entry and playback state are
     * left unchanged.
     */
    override fun onError(segmentId: String, index: Int, message: String) {
        currentTask?.let {
            callback?.onError(it, index, message)
        }
    }

    /**
     * Fires callback.onComplete at most once per buffering phase: only while cacheStatus is a
     * translate state, and it then switches to STATUS_PLAY_START. isFirstStart is true right after
     * startTranslation and false when resuming after read fell back to STATUS_TRANSLATE_CONTINUE.
     */
    private fun notifyPlayerIfReady(index: Int) {
        if (cacheStatus == STATUS_PLAY_STOP) return

        // A failure while measuring counts as an empty buffer.
        val bufferedSize = runCatching { this.bufferedSize }.getOrElse { 0 }
        val minSize = bufferThreshold
        SPLog.d(LOG_TAG,
            """检查是否要通知播放器获取数据
            cache_status=${
                when (cacheStatus) {
                    STATUS_TRANSLATE_START -> "START"
                    STATUS_TRANSLATE_CONTINUE -> "BUFFERING"
                    else -> ""
                }
            }
            is_last_index=${index == cacheEntries.size - 1}
            is_get_full_data=$fullDataReceived
            is_more_than_min_cache=${bufferedSize >= minSize}
            """.trimIndent()
        )

        if ((cacheStatus == STATUS_TRANSLATE_CONTINUE || cacheStatus == STATUS_TRANSLATE_START) &&
            (fullDataReceived || (currentTask != null && bufferedSize >= minSize))
        ) {

            val isFirstStart = cacheStatus == STATUS_TRANSLATE_START
            cacheStatus = STATUS_PLAY_START
            currentTask?.let {
                callback?.onComplete(it, isFirstStart)
            }
        }
    }

    /**
     * Counts unread bytes. Example: three chunks, writeIndex 2, 100 bytes already read from the
     * head and 500 bytes in the last chunk gives middle 1,048,576 + head 1,048,476 + tail 500 =
     * 2,097,552.
     */
    private val bufferedSize: Int
        get() {
            lock.readLock().lock()
            try {
            if (outputVoiceData.isEmpty()) return 0
            // 初始缓存写入的位置未在开头，则需要对定位进行处理
            val prefixLength = if (writeIndex > 1) (writeIndex - 1) * chunkSize else 0
            // With a single chunk, that chunk is both head and tail, so the tail term is 0 and
            // only the unread part of the head counts.
            val startBufferSize = outputVoiceData[0].size - readPosition
            val endBufferSize = if (outputVoiceData.size > 1) outputVoiceData[outputVoiceData.size - 1].size else 0
            return prefixLength + startBufferSize + endBufferSize
            } finally {
                lock.readLock().unlock()
            }
        }

    /**
     * Moves entry audio into the output queue strictly in text order, stopping at the earliest
     * entry that is not yet complete so later texts can never overtake it.
     */
    private fun processCacheEntries(index: Int) {
        if (cacheStatus == STATUS_PLAY_STOP) return
        // 指向索引之前的音频数据处理，如需处理需要当前首位已经处理完成
        currentTask?.let {
            for (entryIndex in cacheEntries.indices) {
                if (cacheEntries.isNotEmpty() && cacheEntries[entryIndex].size == 13) {
                    // 已写入输出缓存，跳过
                } else if (cacheEntries.isNotEmpty() && cacheEntries[entryIndex].size == 12) {
                    // 数据获取完成，前一条已写入时再写入
                    val preReady =
                        entryIndex == 0 || (entryIndex > 0 && cacheEntries.isNotEmpty() && cacheEntries[entryIndex - 1].size == 13)
                    if (preReady) {
                        // flushEntry marks the entry 13, so the next iteration sees it as written
                        // and can flush its successor in the same pass.
                        flushEntry(entryIndex)
                    }
                } else if (cacheEntries.isNotEmpty() && cacheEntries[entryIndex].size == 11) {
                    // 已达到缓存阈值，直接写入并退出循环
                    if (cacheFull) {
                        // Once the threshold has been reached, partial audio of the earliest
                        // unfinished entry is streamed out as it arrives and then cleared so it is
                        // not written twice.
                        writeVoiceCache(cacheEntries[entryIndex].audioData)
                        cacheEntries[entryIndex].audioData.clear()
                        break
                    }

                    val bufferedSize = runCatching { this.bufferedSize }.getOrElse { 0 }
                    // 缓存中的音频数据加上待写入的音频数据
                    val audioTotalSize = bufferedSize + cacheEntries[entryIndex].audioData.size
                    // 当前总音频数和阈值比较
                    val minBufferSize: Int = bufferThreshold
                    // Below the threshold the bytes stay in the entry. Example with cacheThreshold
                    // 32,000 and nothing queued: a 20,000-byte chunk is held; when 15,000 more
                    // bytes arrive, the total of 35,000 is written at once and cacheFull is set.
                    if (audioTotalSize >= minBufferSize) {
                        cacheFull = true
                        // 一次性全部写入
                        writeVoiceCache(cacheEntries[entryIndex].audioData)
                        cacheEntries[entryIndex].audioData.clear()
                    }
                    // Stops at the earliest unfinished entry whether or not it was written,
                    // keeping every later entry out of the queue.
                    break
                } else if (cacheEntries.isNotEmpty() && cacheEntries[entryIndex].size == 10) {
                    // An entry with no audio yet also blocks everything after it.
                    break
                }
            }
            // 获取数据完成，标识数据获取完成
            if (cacheEntries.isNotEmpty() && cacheEntries[cacheEntries.size - 1].size == 13) {
                // The last entry reaches 13 only after all earlier ones have, so this marks the
                // whole task as written out.
                fullDataReceived = true
            }
        }
    }

    /**
     * Appends bytes one by one to the chunk at writeIndex, opening a new chunk and advancing
     * writeIndex each time one reaches chunkSize. Example: 1,500,000 bytes into an empty queue
     * fill chunk 0 with 1,048,576 and put 451,424 into chunk 1, leaving writeIndex 1.
     */
    private fun writeVoiceCache(audioData: List<Byte>) {
        // 保存转换后的语音数据
        lock.writeLock().lock()
        outputVoiceData?.run {
            try {
                if (writeIndex == outputVoiceData.size) {
                    // Creates a chunk when none exists at writeIndex, as when the queue is empty.
                    outputVoiceData.add(ArrayList(chunkSize + 10))
                }
                var dataList = outputVoiceData[writeIndex]
                if (dataList.size < chunkSize) {
                    for (b in audioData) {
                        dataList.add(b)
                        if (dataList.size == chunkSize) {
                            writeIndex++
                            dataList = ArrayList(chunkSize + 10)
                            outputVoiceData.add(dataList)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                SPLog.e(LOG_TAG, "writeVoiceCache ex=${e}\n${e.stackTrace.joinToString("") { it.toString() + "\n" }}")
            }
        }
        lock.writeLock().unlock()
    }

    /**
     * Writes the rest of a finished entry's audio and marks it state 13 so later passes skip it
     * and its successor may follow.
     */
    private fun flushEntry(index: Int) {
        if (cacheStatus == STATUS_PLAY_STOP) return
        // 写入已处理的语音数据
        if (cacheEntries.isNotEmpty()) {
            val dataList = cacheEntries[index].audioData
            // 一次性全部写入
            writeVoiceCache(dataList)
            dataList.clear()
            // 标识数据已经处理过，防止再次处理
            cacheEntries[index].size = 13
        }
    }

    /**
     * Called by the player to copy up to buffer.size bytes; a positive result is the count copied.
     * -1 means wait and -2 means all audio has been read. -4 means no task, -3 another task's
     * segmentId, -5 an empty queue, -6 a failed emptiness check, -7 an inconsistent size and -8 an
     * exception; -2, -7 and -8 set STATUS_PLAY_FINISH.
     */
    fun read(segmentId: String, buffer: ByteArray): Int {

        currentTask ?: run {
            SPLog.e(LOG_TAG, "当前任务为空，停止返回数据")
            return -4
        }

        if (currentTask?.taskId != segmentId) {
            SPLog.e(LOG_TAG, "当前任务错误，停止返回数据")
            return -3
        }

        runCatching {
            if (outputVoiceData.isEmpty() || outputVoiceData[0].isEmpty()) {
                SPLog.e(LOG_TAG, "当前数据为空")
                return -5
            }
        }.onFailure {
            SPLog.e(LOG_TAG, "当前数据为空：${it}\n${it.stackTrace.joinToString("") { it.toString() + "\n" }}")
            return -6
        }

        lock.writeLock().lock()
        try {
        // The read lock inside bufferedSize can be taken because this thread already holds the
        // write lock.
        val bufferedSize = runCatching { this.bufferedSize }.getOrElse { 0 }

        runCatching {
            // Before the last entry is written, bytes are released only when a whole buffer can be
            // filled; after that, any remainder is returned. A head chunk read exactly to its end
            // stays in place with readPosition equal to its size, so bufferedSize becomes 0 and
            // the next call returns -2.
            return if (isLastEntryComplete() && bufferedSize > 0 || (!isLastEntryComplete() && bufferedSize >= buffer.size)) {
                // The first successful read after notification moves to STATUS_PLAY_CONTINUE; if
                // the player reads before callback.onComplete fired, the status is still a
                // translate state and -1 is returned.
                if (cacheStatus == STATUS_PLAY_START) {
                    cacheStatus = STATUS_PLAY_CONTINUE
                }

                if (cacheStatus == STATUS_PLAY_CONTINUE) {
                    val length = bufferedSize.coerceAtMost(buffer.size)
                    var dataList = outputVoiceData[0]

                    // Copies length bytes from the head; when it runs out, the chunk is dropped,
                    // writeIndex follows the shift, and copying continues from the next chunk into
                    // the same buffer position.
                    for (i in 0..<length) {
                        if (readPosition < dataList.size) {
                            buffer[i] = dataList.get(readPosition++)
                        } else {
                            // Nests a second hold of the write lock that is already taken for the
                            // whole call.
                            lock.writeLock().lock()

                            outputVoiceData.removeAt(0)
                            writeIndex--
                            readPosition = 0

                            if (outputVoiceData.size > 0 && outputVoiceData[0].size > 0) {
                                dataList = outputVoiceData[0]
                                buffer[i] = dataList.get(readPosition++)
                            }
                            lock.writeLock().unlock()

                            if (outputVoiceData.size == 0) break
                        }
                    }
                    SPLog.d(LOG_TAG, "输出语音数据，size=${length}")
                    length
                } else {
                    -1
                }
            } else if (!isLastEntryComplete() && bufferedSize < buffer.size) {
                // 未获取完数据，但是缓存中的数据已经播放完毕
                SPLog.d(LOG_TAG, "语音缓冲中数据获取完")
                // Underflow: back to buffering, and clearing cacheFull makes processCacheEntries
                // hold data again until the threshold is met, after which notifyPlayerIfReady
                // resumes with isFirstStart false.
                cacheStatus = STATUS_TRANSLATE_CONTINUE
                cacheFull = false
                -1
            } else if (isLastEntryComplete() && bufferedSize == 0) {
                SPLog.d(LOG_TAG, "全部数据获取完成")
                cacheStatus = STATUS_PLAY_FINISH
                -2
            } else {
                // Only a negative buffered size with the last entry complete reaches this branch,
                // since the branches above cover every other case.
                SPLog.e(LOG_TAG, "位置计算错误");cacheStatus = STATUS_PLAY_FINISH
                -7
            }
        }.onFailure {
            // Any exception in the branches ends playback with -8.
            val builder = StringBuilder()
            builder.append(it.toString() + "\n")
            for (element in it.stackTrace) {
                builder.append(element.toString() + "\n")
            }
            SPLog.e(LOG_TAG, builder.toString())
            cacheStatus = STATUS_PLAY_FINISH
            return -8
        }
        return -1
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * 判断当前缓存队列，是否为结尾
     */
    private fun isLastEntryComplete(): Boolean {
        // False when there are no entries, so read cannot report completion for a task without
        // texts.
        val index = cacheEntries.size - 1
        return (index >= 0 && cacheEntries.isNotEmpty() && cacheEntries[index].size == 13)
    }


    /**
     * Releases the synthesis executors and interrupts the pool, then empties the buffers. After
     * this, late callbacks fail the task check, STATUS_PLAY_STOP stops notifyPlayerIfReady and
     * processCacheEntries, and startTranslation ignores further tasks.
     */
    fun release() {
        flushTasks()
        fetcherExecutor.shutdownNow()
        currentTask = null
        cacheEntries.clear()
        outputVoiceData.clear()
        readPosition = 0
        fullDataReceived = false
        cacheStatus = STATUS_PLAY_STOP
        cacheFull = false
    }

    override fun execute(runnable: Runnable) {
        // Runs saveTask's work on the fixed pool of five threads.
        fetcherExecutor.submit(runnable)
    }

    /**
     * Any status other than default or finished counts as active, including the STATUS_PLAY_STOP
     * left by release.
     */
    fun isActive(): Boolean {
        return (cacheStatus != STATUS_DEFAULT && cacheStatus != STATUS_PLAY_FINISH)
    }
}
