/*
 * Builds analytics events for SDK init, engine, synthesis, playback, dialect and method-call
 * activity, and sends each one through a single statistics channel. Every public method fills a
 * new HashMap with fixed keys and passes it, with an event name, to report. report adds the SDK
 * version and writes the event, or drops it if the channel is missing. App id, session id and
 * engine version mostly come from the shared StatisState, so they hold whatever was set there when
 * the event is built. A few methods take the app key or session id as arguments instead. Null
 * strings are stored as empty strings and booleans as 1 or 0.
 */
package com.meituan.ai.speech.embedtts.log

import com.meituan.ai.speech.embedtts.TTSConfig
import com.meituan.ai.speech.embedtts.statis.StatisState
import com.meituan.android.common.statistics.Statistics

/**
 * 日志上报
 */
internal object StatisticsReporter {
    /**
     * 日志上报
     *
     * @param event 事件名
     * @param contextMap  属性列表
     */
    private fun report(event: String, contextMap: MutableMap<String, Any>) {
        // The version is added here, so every event carries it. This changes the caller's map,
        // which each method builds new.
        contextMap["speech_sdk_version"] = "1.1.10"
        // If no channel is registered, the event is dropped without error. The channel is looked
        // up a second time for the write.
        if (Statistics.getChannel("smartassistant") == null) return
        // writeModelClick gets an empty first argument, the event name, the property map, and a
        // fixed fourth string that every event from this object shares.
        Statistics.getChannel("smartassistant").writeModelClick(
                "",
                event,
                contextMap,
                "c_smartassistant_ai_speech_sdk_tts_embed")
    }

    /****************************SDK初始化相关*****************************  */
    @JvmStatic
    fun reportManagerInit(appKey: String?, appSecret: String?, voiceName: String) {
        val contextMap: MutableMap<String, Any> = HashMap()
        // The app key comes from the argument rather than StatisState. A null key becomes an empty
        // string.
        contextMap["speech_app_key"] = appKey ?: ""
        // 密钥不明文上报，只标记是否已设置
        contextMap["speech_secret_key"] = if (appSecret.isNullOrEmpty()) "" else "***"
        contextMap["sdk_tts_voice_name"] = voiceName
        report("b_smartassistant_ai_speech_sdk_tts_init_manager_mc", contextMap)
    }

    /**
     * 离线引擎初始化结果
     */
    @JvmStatic
    fun reportEngineInit(initState: Boolean, msg: String?) {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        // The msg argument is stored under the engine version key. A null msg becomes an empty
        // string.
        contextMap["sdk_tts_engine_version"] = msg ?: ""
        // The boolean is sent as 1 for success and 0 for failure, the same encoding
        // reportEngineSynthesisResult uses.
        contextMap["sdk_tts_engine_init_result"] = if (initState) 1 else 0
        report("b_smartassistant_ai_speech_sdk_tts_engine_callback_init_complete_mc", contextMap)
    }

    /**
     * 离线引擎合成开始
     */
    @JvmStatic
    fun reportEngineSynthesisStart() {
        val contextMap: MutableMap<String, Any> = HashMap()
        // The app id and session id are read from StatisState when the event is built, so an event
        // sent after a session change carries the new id.
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        report("b_smartassistant_ai_speech_sdk_tts_engine_callback_synthesis_start_mc", contextMap)
    }

    /**
     * 离线引擎合成结果
     */
    @JvmStatic
    fun reportEngineSynthesisResult(synthesisResult: Boolean) {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        contextMap["sdk_tts_engine_synthesis_result"] = if (synthesisResult) 1 else 0
        report("b_smartassistant_ai_speech_sdk_tts_engine_callback_synthesis_complete_mc", contextMap)
    }

    /****************************离线合成相关***************************** */
    /**
     * 请求离线合成
     */
    @JvmStatic
    fun reportStartSynthesis(text: String, voiceName: String, speed: Int, volume: Int, tone: Int) {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        contextMap["sdk_tts_engine_version"] = StatisState.engineVersion
        // The full text being synthesised is sent as a property.
        contextMap["sdk_tts_synthesis_text"] = text
        contextMap["sdk_tts_voice_name"] = voiceName
        contextMap["sdk_tts_voice_speed"] = speed
        contextMap["sdk_tts_voice_volume"] = volume
        // The tone argument is stored under the pitch key. SynthesisExecutor always passes 0 here.
        contextMap["sdk_tts_voice_pitch"] = tone
        report("b_smartassistant_ai_speech_sdk_tts_engine_start_synthesis_mc", contextMap)
    }

    /**
     * 收到合成的音频数据
     */
    @JvmStatic
    fun reportSynthesisData(dataSize: Int, count: Int, delay: Int) {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        contextMap["sdk_tts_engine_version"] = StatisState.engineVersion
        // When SynthesisExecutor calls this, count is the 0-based packet position, and only the
        // first packet or slow packets arrive here.
        contextMap["sdk_packet_index"] = count
        // delay is the engine's time value for this packet, passed through unchanged.
        contextMap["sdk_packet_time"] = delay
        contextMap["sdk_packet_size"] = dataSize
        report("b_smartassistant_ai_speech_sdk_tts_engine_synthesis_data_mc", contextMap)
    }

    /**
     * 离线合成成功
     */
    @JvmStatic
    fun reportSynthesisSuccess(dataSize: Int, count: Int, firstDelay: Int, rtf: Double) {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        contextMap["sdk_tts_engine_version"] = StatisState.engineVersion
        contextMap["sdk_packet_size"] = dataSize
        // From SynthesisExecutor the count arrives negated, for example -3 after three packets, so
        // this index is negative on a successful run.
        contextMap["sdk_packet_index"] = count
        contextMap["sdk_tts_engine_synthesis_head_time"] = firstDelay
        // rtf is the only Double property in this object, and it is stored as given.
        contextMap["sdk_tts_engine_synthesis_rtf"] = rtf
        report("b_smartassistant_ai_speech_sdk_tts_engine_synthesis_success_mc", contextMap)
    }

    /**
     * 离线引擎合成失败
     */
    @JvmStatic
    fun reportSynthesisFailure(errorCode: Int, errorMessage: String) {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        contextMap["sdk_tts_engine_version"] = StatisState.engineVersion
        // The code is stored as the caller gives it. SynthesisExecutor passes the engine's raw
        // code, not the mapped one.
        contextMap["sdk_error_code"] = errorCode
        contextMap["sdk_error_msg"] = errorMessage
        report("b_smartassistant_ai_speech_sdk_tts_engine_synthesis_fail_mc", contextMap)
    }

    /****************************离线播放相关*****************************  */
    /**
     * 请求离线播放
     */
    @JvmStatic
    fun reportPlayCall(appKey: String?, sessionId: String?, text: String?, config: TTSConfig) {
        val contextMap: MutableMap<String, Any> = HashMap()
        // The app key and session id come from the arguments, not from StatisState. Nulls become
        // empty strings.
        contextMap["speech_app_key"] = appKey ?: ""
        contextMap["session_id"] = sessionId ?: ""
        contextMap["sdk_tts_synthesis_text"] = text ?: ""
        contextMap["sdk_tts_voice_name"] = config.voiceName
        contextMap["sdk_tts_voice_speed"] = config.speed
        contextMap["sdk_tts_voice_volume"] = config.volume
        // Sample rate, bits and cacheTime are read straight from the config. cacheTime is stored
        // under the cache size key.
        contextMap["sdk_tts_sample_rate"] = config.sampleRate
        contextMap["sdk_tts_bit_depth"] = config.bits
        contextMap["sdk_tts_cache_size"] = config.cacheTime
        report("b_smartassistant_ai_speech_sdk_tts_player_call_play_mc", contextMap)
    }

    /**
     * 请求离线继续
     */
    @JvmStatic
    fun reportResumeCall() {
        val contextMap: MutableMap<String, Any> = HashMap()
        // The resume, pause, stop and player-state events all carry only the app id and session
        // id. The event name is the only thing that tells them apart.
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        report("b_smartassistant_ai_speech_sdk_tts_player_call_resume_mc", contextMap)
    }

    /**
     * 请求离线暂停
     */
    @JvmStatic
    fun reportPauseCall() {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        report("b_smartassistant_ai_speech_sdk_tts_player_call_pause_mc", contextMap)
    }

    /**
     * 请求离线停止
     */
    @JvmStatic
    fun reportStopCall() {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        report("b_smartassistant_ai_speech_sdk_tts_player_call_stop_mc", contextMap)
    }

    /**
     * 离线播放已准备
     */
    @JvmStatic
    fun reportPlayerReady() {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        report("b_smartassistant_ai_speech_sdk_tts_player_callback_ready_mc", contextMap)
    }

    /**
     * 离线播放开始
     */
    @JvmStatic
    fun reportPlayerStart() {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        report("b_smartassistant_ai_speech_sdk_tts_player_callback_start_mc", contextMap)
    }

    /**
     * 离线播放进入缓存
     */
    @JvmStatic
    fun reportPlayerBuffer() {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        report("b_smartassistant_ai_speech_sdk_tts_player_callback_buffer_mc", contextMap)
    }

    /**
     * 离线播放停止
     */
    @JvmStatic
    fun reportPlayerStop() {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        report("b_smartassistant_ai_speech_sdk_tts_player_callback_stop_mc", contextMap)
    }

    /**
     * 离线播放合成结束
     */
    @JvmStatic
    fun reportPlayerEnd() {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        report("b_smartassistant_ai_speech_sdk_tts_player_callback_end_mc", contextMap)
    }

    /**
     * 离线播放收到合成的数据包
     */
    @JvmStatic
    fun reportDataSynthesised(size: Int, index: Int) {
        // Holds only the packet size and index the player received. Unlike reportSynthesisData, it
        // carries no engine version or time.
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        contextMap["sdk_packet_size"] = size
        contextMap["sdk_packet_index"] = index
        report("b_smartassistant_ai_speech_sdk_tts_player_callback_data_synthesised_mc", contextMap)
    }

    /**
     * 离线播放失败
     */
    @JvmStatic
    fun reportPlayerFailure(errorCode: Int, errorMessage: String?) {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        contextMap["session_id"] = StatisState.sessionId
        contextMap["sdk_error_code"] = errorCode
        // A null message becomes an empty string, unlike reportSynthesisFailure, which takes a
        // non-null message.
        contextMap["sdk_error_msg"] = errorMessage ?: ""
        report("b_smartassistant_ai_speech_sdk_tts_player_callback_fail_mc", contextMap)
    }

    /****************************方言合成相关******************************/
    /**
     * 请求方言合成
     */
    @JvmStatic
    fun reportTranslateCall(appKey: String?, sessionId: String?, text: String?, config: TTSConfig) {
        val contextMap: MutableMap<String, Any> = HashMap()
        // Builds the same property set as reportPlayCall, but sends it under the dialect translate
        // event name.
        contextMap["speech_app_key"] = appKey ?: ""
        contextMap["session_id"] = sessionId ?: ""
        contextMap["sdk_tts_synthesis_text"] = text ?: ""
        contextMap["sdk_tts_voice_name"] = config.voiceName
        contextMap["sdk_tts_voice_speed"] = config.speed
        contextMap["sdk_tts_voice_volume"] = config.volume
        contextMap["sdk_tts_sample_rate"] = config.sampleRate
        contextMap["sdk_tts_bit_depth"] = config.bits
        contextMap["sdk_tts_cache_size"] = config.cacheTime
        report("b_smartassistant_ai_speech_sdk_tts_voice_call_translate_mc", contextMap)
    }

    /**
     * 方言合成成功
     */
    @JvmStatic
    fun reportTranslateSuccess(sessionId: String?, code: Int, size: Int, index: Int) {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        // The session id comes from the argument, while the app id still comes from StatisState.
        contextMap["session_id"] = sessionId ?: ""
        // code is stored as the synthesis status, next to the packet size and index.
        contextMap["sdk_tts_synthesis_status"] = code
        contextMap["sdk_packet_size"] = size
        contextMap["sdk_packet_index"] = index
        report("b_smartassistant_ai_speech_sdk_tts_voice_callback_translate_success_mc", contextMap)
    }

    /**
     * 方言合成失败
     */
    @JvmStatic
    fun reportTranslateFailure(sessionId: String?, errorCode: Int, errorMessage: String?) {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = StatisState.appId
        // As with the success event, the session id comes from the argument and the app id from
        // StatisState.
        contextMap["session_id"] = sessionId ?: ""
        contextMap["sdk_error_code"] = errorCode
        contextMap["sdk_error_msg"] = errorMessage ?: ""
        report("b_smartassistant_ai_speech_sdk_tts_voice_callback_translate_fail_mc", contextMap)
    }

    /****************************SDK方法调用相关******************************/
    /**
     * 方法调用
     */
    @JvmStatic
    fun reportCallMethod(appKey: String?, sessionId: String?, methodName: String?) {
        val contextMap: MutableMap<String, Any> = HashMap()
        contextMap["speech_app_key"] = appKey ?: ""
        contextMap["session_id"] = sessionId ?: ""
        // The method name is stored under the generic extra key. A null name becomes an empty
        // string.
        contextMap["extra"] = methodName ?: ""
        report(
                "b_smartassistant_ai_speech_sdk_call_method_mc", contextMap)
    }
}
