/*
 * Formats an exception as its string form, then one stack frame per line, each line ending with a
 * newline.
 */
package com.meituan.ai.speech.embedtts.utils

fun Any.getExceptionMessage(e: Exception): String {
    val stringBuilder = StringBuilder()
    stringBuilder.append(e.toString() + "\n")
    for (element in e.stackTrace) {
        stringBuilder.append(element.toString() + "\n")
    }
    return stringBuilder.toString()
}
