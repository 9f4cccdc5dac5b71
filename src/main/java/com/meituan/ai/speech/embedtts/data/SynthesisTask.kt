package com.meituan.ai.speech.embedtts.data

import com.meituan.ai.speech.embedtts.TTSConfig
import com.meituan.ai.speech.embedtts.text.TextSegment

/**
 * 合成任务
 */
class SynthesisTask {
    /**
     * 缓存回调
     */
    lateinit var cacheCallback: CacheCallback

    /**
     * 合成文本
     */
    lateinit var text: TextSegment

    /**
     * 分段ID
     */
    lateinit var segmentId: String

    /**
     * 合成配置
     */
    lateinit var config: TTSConfig

    /**
     * 附加信息
     */
    lateinit var extra: String
}
