/*
 * Bundles the segmented text, a config and identifying fields for one synthesis job. texts and
 * config must be assigned before toString is called, because reading an unset lateinit property
 * throws.
 */
package com.meituan.ai.speech.embedtts

import com.meituan.ai.speech.embedtts.text.TextSegment

 class TTSTask  {
    /**
     * 合成内容
     */
    lateinit var texts: List<TextSegment>

    /**
     * 合成配置
     */
    lateinit var config: TTSConfig

    var taskId: String = ""

    /**
     * 缓冲最小阈值
     */
    var cacheThreshold = -1

    var cacheEnabled = true

    var appKey: String = ""

     override fun toString(): String {
         return """
            --------合成任务------------------
            段落ID=$taskId
            切分后文本数量=${texts.size}
            缓冲最小阈值=$cacheThreshold
            配置=$config
            appKey=$appKey
            -----------------END-------------
        """.trimIndent()
     }

}
