package com.meituan.ai.speech.embedtts.data

/**
 * 缓存结果回调
 */
interface CacheCallback {
    /**
     * 合成结束
     */
    fun onTaskEnd(task: SynthesisTask)

    /**
     * 接收到数据
     *
     * @param task 合成任务
     * @param data 合成数据
     */
    fun onTaskData(task: SynthesisTask, data: ByteArray?)

    /**
     * 合成失败
     *
     * @param task  合成任务
     * @param errorCode 错误码
     * @param msg   错误原因
     */
    fun onTaskFailed(task: SynthesisTask, errorCode: Int, msg: String)
}
