package com.meituan.ai.speech.embedtts.custom

/**
 * 自定义TTS回调
 */
interface ICustomEmbedTtsCallback {
    /**
     * 离线引擎初始化结果
     *
     * @param isSuccess 初始化结果 true 成功 false 失败
     */
    fun onEngineInitComplete(isSuccess: Boolean, info: String)

    /**
     * 离线引擎开始合成
     */
    fun onEngineSynthesiseStart()

    /**
     * 离线引擎合成结束
     *
     * @param isSuccess 合成结果 true 成功 false 失败
     */
    fun onEngineSynthesiseComplete(isSuccess: Boolean)

    /**
     * 合成数据
     *
     * @param data 合成数据
     * @param count 数据包序号
     */
    fun onReceivedSynthesisedData(data: ByteArray, count: Int)

    /**
     * 合成成功
     *
     * @param key 事件ID
     * @param index 音频数据包序号
     * @param data 合成音频数据
     */
    fun onSynthesiseSuccess(key: String, index: Int, data: ByteArray)

    /**
     * 合成失败
     *
     * @param key 事件ID
     * @param error 错误原因
     * @param info 错误信息
     */
    fun onSynthesiseFailed(key: String, error: Int, info: String)

    /**
     * onReady
     */
    fun onPlayReady()

    /**
     * onStart
     */
    fun onPlayStart()

    /**
     * onBuffer
     */
    fun onPlayBuffer()

    /**
     * onStop
     */
    fun onPlayStop()

    /**
     * onEnd
     */
    fun onPlayEnd()

    /**
     * onFailed
     *
     * @param error 错误原因
     * @param info 错误信息
     */
    fun onPlayFailed(error: Int, info: String)
}
