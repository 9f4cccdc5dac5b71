/*
 * Buffers synthesized audio for each task so a reader can pull it in text order while synthesis
 * runs ahead. addTask registers a segment with one entry per text. onData and onComplete update an
 * entry's status, then rebalanceDots moves audio into the segment's output in order, and
 * advanceSegment notifies the listener once enough audio is buffered. readAudio drains that output
 * and removes the segment after its last byte. Public methods lock the PageCache instance, and the
 * per-segment steps also lock the segment.
 */
package com.meituan.ai.speech.embedtts.cache.impl

import com.meituan.ai.speech.embedtts.TTSTask
import com.meituan.ai.speech.embedtts.cache.AudioCacheEntry
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class PageCache : AbstractVoiceCache() {

    /**
     * Runnables passed to execute run here, at most five at once.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(5)

    /**
     * Segments are keyed by task id, and a second addTask with the same id replaces the earlier
     * segment.
     */
    private val segments = HashMap<String, Segment>()

    override fun execute(runnable: Runnable) {
        executor.submit(runnable)
    }

    @Synchronized
    override fun onComplete(segmentId: String, textId: String, index: Int) {
        // 更新合成状态
        segments[segmentId]?.run {
            synchronized(this) {
                if (index < this.dots.size) {
                    // Status 12 marks the text as fully synthesized. Indexes past the entry list
                    // are ignored.
                    this.dots[index].size = 12
                    rebalanceDots(segmentId, index)
                    advanceSegment(segmentId, index)
                }
            }
        }
    }

    @Synchronized
    fun readAudio(segmentId: String, buffer: ByteArray): Int {
        if (segments[segmentId] == null) {
            return -2
        }
        segments[segmentId]?.run {
            // Returns -3 when the stored task's id differs from the key used to find the segment.
            if (this.task.taskId != segmentId) {
                return -3
            }
            val remainSize = outputData.size - readPosition.get()
            // Returns a positive byte count when bytes are copied, -1 when the reader should wait
            // for more audio, and -2 when there is no segment or nothing can be handed out yet.
            when {
                remainSize > 0 -> {
                    // State 4 (listener notified) becomes 5 on the first read that has data. In
                    // states 2 or 3, buffered bytes are held back and the call falls through to
                    // -2.
                    if (this.state == 4) {
                        this.state = 5
                    }
                    if (this.state == 5) {
                        // For example, with 1000 bytes buffered, position 600 and a 256-byte
                        // buffer, it copies bytes 600 to 855, moves the position to 856 and
                        // returns 256.
                        val remainSize = minOf(remainSize, buffer.size)
                        for (i in 0 until remainSize) {
                            buffer[i] = outputData[i + readPosition.get()]
                        }
                        readPosition.set(readPosition.get() + remainSize)
                        return remainSize
                    }
                }
                remainSize == 0 -> {
                    // Once fully drained and ended, the segment goes to state 6 and is removed,
                    // and the method then returns -2.
                    if (ended) { // 结束
                        state = 6
                        segments.remove(segmentId) // 整个segment 读完了就删除
                    } else { // 等待
                        // When drained but more audio is coming, state 3 lets advanceSegment
                        // notify again. Resetting flushing means a partial entry must refill to
                        // the threshold before it is streamed.
                        state = 3
                        flushing = false
                        return -1 // 需要等待
                    }
                }
                else -> {
                    throw RuntimeException("位置计算错误")
                }
            }
        }
        return -2
    }

    @Synchronized
    override fun onData(segmentId: String, textId: String, index: Int, data: ByteArray) {
        // 更新合成状态
        segments[segmentId]?.run {
            synchronized(this) {
                if (index < this.dots.size) {
                    // Chunks accumulate on the entry, and status 11 means its synthesis is in
                    // progress.
                    this.dots[index].audioData.addAll(data.toList())
                    this.dots[index].size = 11
                    rebalanceDots(segmentId, index)
                    advanceSegment(segmentId, index, )
                }
            }
        }
    }

    private fun advanceSegment(segmentId: String, index: Int, ) {
        segments[segmentId]?.let {
            // Notifies only from state 2 (first time, onPlaying true) or state 3 (after the reader
            // drained). State becomes 4 before the callback, so a readAudio made from the callback
            // finds the segment ready.
            if (it.state == 3 || it.state == 2) {
                // For example, with a threshold of 4000, 1500 unread bytes keep it waiting while
                // 4200 trigger the notification.
                if (it.ended || (it.outputData.size - it.readPosition.get() >= it.task.cacheThreshold)) {
                    val onPlaying = it.state == 2
                    // 逻辑的先后顺序
                    it.state = 4
                    callback?.onComplete(it.task, onPlaying)
                }
            }
        }
    }

    private fun rebalanceDots(segmentId: String, index: Int) {
        if (segments[segmentId] == null) {
            return
        }
        segments[segmentId]?.run {
            synchronized(this) {
                // Walks entries in text order and stops at the first one that is synthesizing or
                // not yet started, so audio is never appended out of order.
                for (i in 0 until this.dots.size) {
                    val dot1 = this.dots[i]
                    if (dot1.size == 13) {
                        continue
                    } else if (dot1.size == 12) {
                        //当前点是已合成完成但未播放
                        val predotAlreadyPlayed = if (i != 0) {
                            (i > 0) && (this.dots[i - 1].size == 13)
                        } else {
                            true
                        }
                        // A moved entry becomes 13, so a run of finished entries is moved in one
                        // pass.
                        if (predotAlreadyPlayed) {
                            moveDotToOutput(segmentId, i)
                        }
                    } else if (dot1.size == 11) {
                        //当前点正在合成
                        if (this.flushing) {
                            // Once flushing, each new chunk of the in-progress entry goes straight
                            // to output.
                            this.outputData.addAll(this.dots[i].audioData)
                            this.dots[i].audioData.clear()
                        } else if (this.dots[i].audioData.size + (this.outputData.size - this.readPosition.get()) >= this.task.cacheThreshold) {
                            // Starts streaming a partial entry when its audio plus the unread
                            // output reaches the threshold, for example 3000 + 1500 >= 4000.
                            this.flushing = true
                            this.outputData.addAll(this.dots[i].audioData)
                            this.dots[i].audioData.clear()
                        }
                        break
                    } else if (dot1.size == 10) {
                        //当前点没有正在合成的，禁止播放,等待线程
                        break
                    } else {
                        continue
                    }
                }

                // ended is set once the last dot has been copied.
                if (this.dots[this.dots.size - 1].size == 13) {
                    // 最后一个文本且已结束，结束当前 segment
                    this.ended = true
                }
            }
        }
    }

    private fun moveDotToOutput(segmentId: String, index: Int) {
        //将新audio数据整体写入flow
        val segment = segments[segmentId]
        if (segment != null) {
            // Appends the entry's whole audio and marks it 13, so later passes skip it and the
            // next entry can follow.
            segment.outputData.addAll(segment.dots[index].audioData)
            segment.dots[index].audioData.clear()
            segment.dots[index].size = 13
        }
    }

    //缓存一个 task 的合成与读取状态
    class Segment() {
        lateinit var task : TTSTask
        var flushing : Boolean = false
        var ended : Boolean = false
        val dots: LinkedList<AudioCacheEntry> = LinkedList<AudioCacheEntry>()
        /**
         * State values: 1 new, 2 registered, 3 waiting after a drain, 4 listener notified, 5 being
         * read, 6 finished.
         */
        var state : Int = 1
        val outputData : ArrayList<Byte> = ArrayList<Byte>()
        /**
         * Holds the index of the next unread byte in outputData. Bytes already read stay in the
         * list.
         */
        val readPosition : AtomicInteger = AtomicInteger(0)
    }

    @Synchronized
    fun addTask(task: TTSTask) {
        val segment = Segment()
        segment.task = task
        for (i in task.texts.indices) {
            val audioCacheEntry = AudioCacheEntry()
            audioCacheEntry.cacheKey = task.taskId
            audioCacheEntry.filePath = task.texts[i].textId
            audioCacheEntry.index = task.texts[i].index
            audioCacheEntry.text = task.texts[i]
            // Status 10 means no audio yet, and rebalanceDots stops at such entries.
            audioCacheEntry.size = 10 // init
            segment.dots.add(audioCacheEntry)
        }
        // State 2 makes the first notification from advanceSegment report onPlaying as true.
        segment.state = 2
        // 保存起来
        segments[task.taskId] = segment
        // 添加注册
        saveTask(task)
    }

    @Synchronized
    override fun onError(segmentId: String, index: Int, message: String) {
        // Errors for unknown segments are dropped. Otherwise they are forwarded together with the
        // segment's task.
        segments[segmentId]?.let { callback?.onError(it.task, index, message) }
    }
}
