package com.meituan.ai.speech.embedtts.text

/**
 * index stays -1 until a position is assigned.
 */
class TextSegment {
    // 文本分段的 ID
    lateinit var textId: String
    // 文本分段的字幕
    lateinit var subtitle: String
    // 要合成的文本
    lateinit var text: String
    // 序号
    var index: Int = -1
}
