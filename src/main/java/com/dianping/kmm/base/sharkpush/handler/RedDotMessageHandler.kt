/*
 * Decodes a UTF-8 JSON push payload into a RedDotMessage and posts a RedDotEvent with its bizType
 * on the default EventBus. Null or empty input is ignored, and any exception raised while parsing
 * or posting is printed and swallowed.
 */
package com.dianping.kmm.base.sharkpush.handler

import com.dianping.kmm.base.sharkpush.event.RedDotEvent
import com.dianping.kmm.base.sharkpush.model.RedDotMessage
import com.dianping.kmm.base.utils.GsonUtils
import org.greenrobot.eventbus.EventBus
import java.nio.charset.StandardCharsets

/**
 * @Description: 消息
 */
class RedDotMessageHandler {
    companion object {

        fun handleMessage(bs: ByteArray?) {
            try {
                if (bs != null && bs.isNotEmpty()) {
                    val str = String(bs, StandardCharsets.UTF_8)
                    val redDotMessage =
                        GsonUtils.getInstance().fromJson(str, RedDotMessage::class.java)
                    //Push消息的响应逻辑写到这儿
                    EventBus.getDefault().post(RedDotEvent(redDotMessage.bizType))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
