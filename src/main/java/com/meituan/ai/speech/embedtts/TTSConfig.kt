/*
 * Holds speech-synthesis settings. The voice name, speed and volume setters throw a
 * RuntimeException on an invalid value and keep the old one, while the other fields accept any
 * value. toString renders the settings as a multi-line block.
 */
package com.meituan.ai.speech.embedtts

import com.meituan.ai.speech.embedtts.constant.TTSSettings
import java.util.Arrays

 class TTSConfig {
    var voiceName: String = "xiaoqi"
        set(value) {
            // Only names accepted by TTSSettings are stored, and the error message lists the
            // supported names.
            if (TTSSettings.checkVoiceNameValid(value)) {
                field = value
            } else {
                throw RuntimeException("只支持限定的发音人:${Arrays.toString(TTSSettings.supportVoiceNameList())}")
            }
        }
    var speed: Int = 50
        set(value) {
            // Both ends are inclusive, so 0 and 100 are stored while 101 throws.
            if (value in 0..100) {
                field = value
            } else {
                throw RuntimeException("语速取值范围在0-100")
            }
        }
    var volume: Int = 50
        set(value) {
            if (value in 0..100) {
                field = value
            } else {
                throw RuntimeException("音量取值范围在0-100")
            }
        }
    var sampleRate: Int = 16000
    var bits: Int = 16
    val textFormat: String = "text" // 合成数据格式
    val outputAudioFormat: String = "pcm"
    var cacheTime: Int = 500
    var isStream = true

    override fun toString(): String {
        return """
            -----------配置信息-------------------
            发音人=$voiceName
            语速=$speed
            音量=$volume
            采样率=$sampleRate
            位宽=$bits
            合成数据格式=$textFormat
            合成语音格式=$outputAudioFormat
            -----------END-------------------
        """.trimIndent()
    }
}
