/*
 * Runs each synthesis task on its own thread and turns the engine's callbacks into calls on the
 * task's CacheCallback, on the custom callback held by TTSManager, and on StatisticsReporter
 * events. synthesise checks that the engine is initialised, reports the request, then passes the
 * text to the engine together with a fresh callback for this task. That callback keeps a packet
 * count, a byte total and the first-packet delay between calls. A failure sends onTaskFailed and
 * then onTaskEnd. A normal run sends onTaskData for each packet and onTaskEnd when the end status
 * arrives.
 */
package com.meituan.ai.speech.embedtts.data.impl

import com.meituan.ai.speech.embedtts.TTSConfig
import com.meituan.ai.speech.embedtts.TTSManager
import com.meituan.ai.speech.embedtts.data.SynthesisTask
import com.meituan.ai.speech.embedtts.engine.IEmbedTTSCallback
import com.meituan.ai.speech.embedtts.errorcode.ErrorCodeMapper
import com.meituan.ai.speech.embedtts.log.StatisticsReporter

/**
 * 合成任务执行器
 */
internal class SynthesisExecutor {
    /**
     * 异步合成
     *
     * @param task  任务
     */
    fun synthesise(task: SynthesisTask) {
        // Each call starts a new thread, so task callbacks arrive off the caller's thread and two
        // tasks can synthesise at the same time.
        val thread: Thread = object : Thread() {
            override fun run() {
                //如果引擎没有初始化则直接返回失败
                if (!TTSManager.getInstance().checkEngineInitStatus()) {
                    // Fails at once with this code and reports no start event. onTaskEnd is not
                    // sent on this path.
                    task.cacheCallback.onTaskFailed(task, 100500, "离线引擎未初始化")
                    return
                }
                /*** 上报合成请求并开始合成，回调随本次合成注册  */
                logPlay(task.text.subtitle, task.config)
                TTSManager.getInstance().startSynthesisVoice(task.text.subtitle, registerCallback(task))
            }
        }
        thread.start()
    }

    /**
     * 注册合成回调
     */
    private fun registerCallback(task: SynthesisTask): IEmbedTTSCallback {
        // The engine takes the callback together with the text, under its lock, so a synthesis
        // still running for another task keeps delivering to that task's callback.
        return object : IEmbedTTSCallback {
            /**
             * count starts at -1 and delay at -100, which marks that no first packet has been seen
             * yet. Both are reset on the first packet whose time is above zero.
             */
            private var count = -1
            private var dataSize = 0
            private var delay = -100
            override fun failed(i: Int, s: String?) {
                dataSize = 0
                // The cache callback gets the mapped code and its message, but reportFailure below
                // gets the raw engine code and text.
                val errorCode = ErrorCodeMapper.toErrorCode(i)
                task.cacheCallback.onTaskFailed(task, errorCode, ErrorCodeMapper.getErrorMessage(errorCode))
                task.cacheCallback.onTaskEnd(task)
                reportFailure(i, s ?: "")
            }

            override fun success(time: Int, data: ByteArray?, rtf: Double, status: Int) {
                if (delay == -100 && time > 0) {
                    //第一个包
                    delay = time //记录首包时延
                    count = 0 //置序号为0
                    dataSize = 0 //记录总长度
                }
                // Only status 0 (a data packet) and status 1 (the end) are handled. Any other
                // status is ignored.
                if (status == 0) {
                    if (data != null) {
                        //记录数据长度
                        dataSize += data.size
                        //回调给缓存
                        task.cacheCallback.onTaskData(task, data)
                        //数据包上报
                        reportPacket(data.size, count, time)
                        TTSManager.getInstance().getCustomCallback().onReceivedSynthesisedData(data, count)
                    }
                    // The count advances even when data is null, so later packets keep their
                    // positions.
                    count++
                } else if (status == 1) { //合成结束
                    task.cacheCallback.onTaskEnd(task)
                    val firstDelay = delay //保留首包时延用于上报
                    delay = -100 //重置首包延时
                    // For example, three data packets take count from 0 to 3. The end status turns
                    // it into -3, and reportSuccess receives -3 together with the summed byte
                    // size.
                    count = -1 * count //包序号取负，表示合成结束
                    reportSuccess(dataSize, count, firstDelay, rtf)
                }
            }
        }
    }

    private fun logPlay(msg: String, mConfig: TTSConfig) {
        StatisticsReporter.reportStartSynthesis(msg, mConfig.voiceName, mConfig.speed, mConfig.volume, 0)
    }

    /**
     * 数据包上报
     *
     * @param size 数据包长度
     * @param count 数据包序号
     */
    private fun reportPacket(size: Int, count: Int, delay: Int) {
        // Only the first packet, or a packet whose time is above 200, is reported. This keeps
        // per-packet events few.
        if (count == 0 || delay > 200) {
            StatisticsReporter.reportSynthesisData(size, count, delay)
        }
    }

    /**
     * 合成成功上报
     *
     * @param size 总大小
     * @param count 总包数
     * @param firstDelay 首包时延
     */
    private fun reportSuccess(size: Int, count: Int, firstDelay: Int, rtf: Double) {
        StatisticsReporter.reportSynthesisSuccess(size, count, firstDelay, rtf)
    }

    /**
     * 合成失败上报
     * @param errorCode 错误原因
     * @param errorMessage 错误信息
     */
    private fun reportFailure(errorCode: Int, errorMessage: String) {
        StatisticsReporter.reportSynthesisFailure(errorCode, errorMessage)
    }

    fun release() {}
}
