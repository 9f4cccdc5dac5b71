/*
 * Registers the flutter_mss method channel and answers create and dispose calls by building or
 * releasing transfer workers in WorkerRegistry. Create returns a task id plus per-task channel
 * names for talking to that worker. The context and messenger saved on attach live in the
 * companion, so create needs attachment first, and detaching releases every worker.
 */
package com.meituan.flutter_mss

import android.content.Context
import com.meituan.android.mss.utils.EndpointProvider
import com.meituan.android.mss.utils.Logger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.concurrent.Executor

class FlutterMssPlugin: FlutterPlugin, MethodCallHandler {

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val channel = MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_mss")
    // The handler is a separate instance, which works because the context and messenger are shared
    // through the companion.
    channel.setMethodCallHandler(FlutterMssPlugin())
    appContext = flutterPluginBinding.applicationContext
    messenger = flutterPluginBinding.binaryMessenger
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "dispose" -> {
        // The id argument must be present; a missing id throws before anything is released.
        val id = call.argument<String>("id")!!
        val channel = WorkerRegistry.getWorker(id)
        // An unknown id skips release and still reports success.
        channel?.release()
        WorkerRegistry.removeWorker(id)
        result.success(hashMapOf("status" to "succeed"))
      }
      "create" -> {
        // The task id is the hash code of this call's Result object, and it also suffixes both
        // channel names.
        val taskId = result.hashCode().toString()
        val eventChannelName = "flutter_mss_worker_event_$taskId"
        val methodChannelName = "flutter_mss_worker_method_$taskId"
        WorkerRegistry.createWorker(appContext!!, taskId, methodChannelName, eventChannelName, messenger!!)
        result.success(hashMapOf("id" to taskId, "event_channel_name" to eventChannelName, "method_channel_name" to methodChannelName))
      }
      else -> result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    WorkerRegistry.disposeAll()
  }

  companion object {
    // 插件实例共用的应用上下文与消息通道
    private var appContext: Context? = null
    private var messenger: BinaryMessenger? = null
    var handler: FilePathHandler? = null
    var executor: Executor? = null

    /**
     * onlineModel true turns debug logging off and picks environment 1; false turns it on and
     * picks 0.
     */
    fun configure(onlineModel: Boolean, handler: FilePathHandler, executor: Executor) {
      Logger.setDebug(!onlineModel)
      EndpointProvider.setEnvironment(if (onlineModel) 1 else 0)
      FlutterMssPlugin.handler = handler
      FlutterMssPlugin.executor = executor
    }

    /**
     * Without a handler the path is returned unchanged.
     */
    fun resolveFilePath(path: String): String? {
      if (handler != null) {
        return handler?.handleFilePath(path)
      }
      return path
    }
  }
}
