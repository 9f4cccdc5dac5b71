/*
 * Turns a TTS task into one synthesis request per text and routes the results to abstract hooks.
 * saveTask hands the work to the subclass's execute. That work builds one SynthesisExecutor for
 * the task, feeds it every text, and registers it so flushTasks can later release it. Subclasses
 * choose the thread and receive each text's audio chunks, completion and failures through onData,
 * onComplete and onError.
 */
package com.meituan.ai.speech.embedtts.cache.impl

import com.meituan.ai.speech.embedtts.TTSTask
import com.meituan.ai.speech.embedtts.cache.CacheListener
import com.meituan.ai.speech.embedtts.data.CacheCallback
import com.meituan.ai.speech.embedtts.data.SynthesisTask
import com.meituan.ai.speech.embedtts.data.impl.SynthesisExecutor

abstract class AbstractVoiceCache {

    /**
     * 音频缓存回调
     */
    var callback: CacheListener? = null

    /**
     * Holds one executor per saved task; flushTasks releases each of them but never removes them
     * from the list.
     */
    private val fetcherList: MutableList<SynthesisExecutor> by lazy {
        ArrayList<SynthesisExecutor>()
    }

    open fun saveTask(task: TTSTask) {
        // 在线程池中为每段文本创建合成任务
        execute {
            val fetcher = SynthesisExecutor()
            task.texts.forEach {
                val synthesisTask = SynthesisTask()
                synthesisTask.extra = task.appKey
                synthesisTask.segmentId = task.taskId
                synthesisTask.text = it
                synthesisTask.config = task.config
                synthesisTask.cacheCallback = object : CacheCallback {
                    override fun onTaskData(task: SynthesisTask, data: ByteArray?) {
                        // Null chunks are dropped here, so onData only ever receives a non-null
                        // array.
                        onData(task.segmentId, task.text.textId, task.text.index, data ?: return)
                    }

                    override fun onTaskFailed(task: SynthesisTask, errCode: Int, errInfo: String) {
                        // The synthesis error code is passed as onError's second argument, the
                        // parameter subclasses declare as index.
                        onError(task.segmentId, errCode, errInfo)
                    }

                    override fun onTaskEnd(task: SynthesisTask) {
                        onComplete(task.segmentId, task.text.textId, task.text.index)
                    }
                }
                fetcher.synthesise(synthesisTask)
            }
            // Added only after every text has been submitted, so a flushTasks call made while this
            // runnable is still looping does not reach this executor.
            fetcherList.add(fetcher)
        }
    }

    fun flushTasks() {
        fetcherList.forEach {
            it.release()
        }
    }

    abstract fun execute(runnable: Runnable)

    abstract fun onData(segmentId: String, textId: String, index: Int, data: ByteArray)

    abstract fun onComplete(segmentId: String, textId: String, index: Int)

    abstract fun onError(segmentId: String, index: Int, message: String)
}
