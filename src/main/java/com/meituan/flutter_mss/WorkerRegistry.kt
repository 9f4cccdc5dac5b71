/*
 * Keeps transfer workers keyed by task id in one process-wide map in the companion, so the plugin
 * can create, find, drop and release them.
 */
package com.meituan.flutter_mss

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import java.util.WeakHashMap

class WorkerRegistry {
    companion object {
        private val workers = WeakHashMap<String, MssTransferChannel>()

        fun createWorker(
            context: Context,
            taskId: String,
            methodChannelName: String,
            eventChannelName: String,
            messenger: BinaryMessenger
        ): MssTransferChannel {
            // A repeated task id releases the earlier worker before replacing it.
            workers.remove(taskId)?.release()
            val worker = MssTransferChannel(context, taskId, methodChannelName, eventChannelName, messenger)
            workers[taskId] = worker
            return worker
        }

        /**
         * Returns null when no worker is stored under the id.
         */
        fun getWorker(taskId: String) : MssTransferChannel? {
            return workers[taskId]
        }

        fun removeWorker(taskId: String) {
            // Only drops the entry; release must be called first, as the plugin's dispose does.
            workers.remove(taskId)
        }

        fun disposeAll() {
            // Every worker is released before the map is cleared, so none stays active after
            // detaching.
            workers.values.forEach { it.release() }
            workers.clear()
        }
    }
}
