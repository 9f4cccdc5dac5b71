package com.dianping.kmm.base.sharkpush.event

/**
 * @Description: EventBus事件
 */
class RedDotEvent(private var bizType: Int)
