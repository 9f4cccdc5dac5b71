/*
 * Checks text before synthesis and returns a status code. Blank text, text over the length limit
 * and text made only of the listed delimiters and symbols are rejected.
 */
package com.meituan.ai.speech.embedtts.utils

import android.text.TextUtils

object PunctuationUtils {
    private val delimiters = arrayOf(
        '，', '。', '？', '！', '、', '；', ',', '.', '?',
        '!', ';', '（', '('
    )
    private val symbols = arrayOf(
        '：', '“', '”', '‘', '’', '）', '【', '】',
        '—', '…', '～', '·', '《', '》', '〈', '〉',
        '"', '\'', ')', '[', ']', '~', '-', '<', '>',
        '$', '%', '/', '\\'
    )

    /**
     * The result is -1 for null or blank, -2 when the trimmed length is over 1000 (exactly 1000
     * passes), -3 for punctuation only, else 0; for example "  ，。 " trims to "，。" and gives -3.
     */
    fun checkText(text: String?): Int {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return -1// 空文本
        }

        val trimmed = text.trim()

        // 文本长度限制（1000字符）
        if (trimmed.length > 1000) {
            return -2
        }

        // 检查是否只包含标点符号
        return if (containsOnlyPunctuation(trimmed)) -3 else 0
    }

    // 判断文本是否只包含标点符号
    private fun containsOnlyPunctuation(text: String): Boolean {
        val allPunctuationAndSymbols = delimiters + symbols

        // Any character outside both arrays, an inner space included, counts as content, so "， 。"
        // gives 0.
        for (char in text) {
            if (char !in allPunctuationAndSymbols) {
                return false
            }
        }
        return true
    }
}
