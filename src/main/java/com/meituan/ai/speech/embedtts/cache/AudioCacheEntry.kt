/*
 * Holds one synthesized segment's key, file path, text, index and bytes; index stays -1 until it
 * is set.
 */
package com.meituan.ai.speech.embedtts.cache

import com.meituan.ai.speech.embedtts.text.TextSegment

 class AudioCacheEntry {


    lateinit var cacheKey: String
    lateinit var filePath: String
    lateinit var text: TextSegment
    var index: Int = -1 // 第几段合成的音频
    var size: Int = 0
    var audioData = ArrayList<Byte>()

}
