/*
 * Holds the voice-name, audio-format and text-format string constants and checks a requested voice
 * name against the two supported voices.
 */
package com.meituan.ai.speech.embedtts.constant;

import android.text.TextUtils;

public class TTSSettings {

    /** 默认发声人（小琦） */
    public static final String DEFAULT_VOICE_NAME = "xiaoqi";
    /** 发声人小琦 */
    public static final String VOICE_NAME_XIAO_QI = "xiaoqi";
    /** 发声人小宇 */
    public static final String VOICE_NAME_XIAO_YU = "xiaoyu";
    /** 输出为pcm音频格式 */
    public static final String OUTPUT_AUDIO_FORMAT_PCM = "pcm";
    /** 输出为mp3音频格式 */
    public static final String OUTPUT_AUDIO_FORMAT_MP3 = "mp3";
    /** 输出为wav格式 */
    public static final String OUTPUT_AUDIO_FORMAT_WAV = "wav";
    /** 文本作为普通文本输入 */
    public static final String TEXT_FORMAT_TEXT = "text";
    /** 文本作为xml输入 */
    public static final String TEXT_FORMAT_XML = "xml";
    /** 支持的发声人 */
    private static final String[] supportVoiceNameList = {VOICE_NAME_XIAO_QI, VOICE_NAME_XIAO_YU};

    /**
     * 检查发声人是否合法
     */
    public static boolean checkVoiceNameValid(String voiceName) {
        // Null and empty names are rejected here, so the loop below only compares real text.
        if (TextUtils.isEmpty(voiceName)) {
            return false;
        }

        // Matching is exact and case-sensitive, so "XiaoQi" or "xiaoqi " fails; DEFAULT_VOICE_NAME
        // passes because it equals the first entry.
        for (String supportVoiceName : supportVoiceNameList) {
            if (supportVoiceName.equals(voiceName)) {
                return true;
            }
        }

        return false;
    }

    public static String[] supportVoiceNameList() {
        return supportVoiceNameList;
    }
}
