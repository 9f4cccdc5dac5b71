/*
 * Connects a pair of Flutter method and event channels to an MssClient for uploading and
 * downloading object-storage files. Each "upload" or "download" call is answered at once with a
 * map holding a task id. Progress, success and error maps for that id then go out through the
 * event sink that Dart sets when it listens. The client signs each request through a resolver that
 * blocks its own thread while the Dart side is asked for a token on the main thread. Replies and
 * events are posted to a main-looper handler, and release detaches the channels and unblocks any
 * signing that is still waiting.
 */
package com.meituan.flutter_mss

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.meituan.android.mss.MssClient
import com.meituan.android.mss.Resolver
import com.meituan.android.mss.TransferProgressCallback
import com.meituan.android.mss.download.DownloadRequest
import com.meituan.android.mss.download.DownloadResult
import com.meituan.android.mss.net.error.MssError
import com.meituan.android.mss.upload.UploadRequest
import com.meituan.android.mss.upload.UploadResult
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

/**
 * 负责处理 KMM MSS 的上传和下载逻辑，每个实例对应一个 method/event channel。
 */
class MssTransferChannel(
    private val context: Context,
    private val workerId: String,
    methodChannelName: String,
    eventChannelName: String,
    messenger: BinaryMessenger
) {
    /**
     * These are nullable so that release can drop them; every use goes through ?., so work
     * arriving after release does nothing.
     */
    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null
    /**
     * Stays null until Dart listens, and events sent before that are silently dropped.
     */
    private var eventSink: EventChannel.EventSink? = null
    private var mainHandler: Handler? = null
    private var mssClient: MssClient? = null

    /**
     * Written from the main-thread reply and cleared from transfer callbacks that can run on other
     * threads, so writes need to be visible across threads.
     */
    @Volatile
    private var authToken: String? = null

    /**
     * Holds one entry per signing request in flight, mapping its latch to a one-slot holder that
     * the reply fills; release walks the keys to wake every waiter.
     */
    private val pendingAuth = ConcurrentHashMap<CountDownLatch, Array<String?>>()

    /**
     * The method channel and handler are created first because the resolver, the method handler
     * and every reply rely on them.
     */
    init {
        methodChannel = MethodChannel(messenger, methodChannelName)
        mainHandler = Handler(Looper.getMainLooper())
        mssClient = createMssClient()
        setupMethodCallHandler()
        setupEventChannel(eventChannelName, messenger)
    }

    private fun createMssClient(): MssClient {
        // The resolver registers a slot and latch, posts the request to Dart, then blocks until a
        // reply or release counts the latch down.
        return MssClient.create2(context, Resolver { stringToSign ->
            val lock = CountDownLatch(1)
            val token = arrayOfNulls<String>(1)
            // The entry is registered before asking, so that the success callback can find this
            // request's slot.
            pendingAuth[lock] = token
            askServerToAuthorize(stringToSign, lock)
            // 阻塞等待 Flutter 端返回签名
            lock.await()
            // Removed after waking, so the map only ever lists requests that are still waiting.
            pendingAuth.remove(lock)
            // Returns the token from this request's own reply. An error, notImplemented or
            // non-String reply returns null.
            Log.d("kmm_mss", "kmm_mss Authorize:${token[0]}")
            token[0]
        })
    }

    private fun askServerToAuthorize(stringToSign: String, lock: CountDownLatch) {
        // Platform channel methods must be invoked on the main thread, so the request is posted to
        // the main looper.
        mainHandler?.post {
            methodChannel?.invokeMethod("askServerToAuthorize", stringToSign, object :
                MethodChannel.Result {
                override fun success(result: Any?) {
                    // A non-String success leaves the slot null but still releases the waiting
                    // thread.
                    if (result is String) {
                        authToken = result
                        pendingAuth[lock]?.set(0, result)
                    }
                    lock.countDown()
                }

                override fun error(
                    errorCode: String?,
                    errorMessage: String?,
                    errorDetails: Any?
                ) {
                    lock.countDown()
                }

                override fun notImplemented() {
                    lock.countDown()
                }
            })
        }
    }

    private fun setupMethodCallHandler() {
        methodChannel?.setMethodCallHandler(object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                when (call.method) {
                    "upload" -> uploadFile(
                        call.argument<String?>("localPath"),
                        call.argument<String?>("bucket"),
                        call.argument<String?>("objectName"),
                        result
                    )

                    "download" -> downloadFile(
                        call.argument<String?>("localPath"),
                        call.argument<String?>("bucket"),
                        call.argument<String?>("objectName"),
                        result
                    )
                }
            }
        })
    }

    private fun setupEventChannel(eventName: String, messenger: BinaryMessenger) {
        eventChannel = EventChannel(messenger, eventName)
        eventChannel?.setStreamHandler(object : EventChannel.StreamHandler {
            // Each new listen replaces the sink; onCancel leaves the last sink in place.
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {
            }
        })
    }

    private fun uploadFile(
        localPath: String?, bucket: String?, fileName: String?, result: MethodChannel.Result
    ) {
        // All three arguments must be non-blank; otherwise the call is answered with an error and
        // nothing is scheduled.
        if (localPath.isNullOrBlank() || bucket.isNullOrBlank() || fileName.isNullOrBlank()) {
            result.error("invalid params", "上传失败", createErrorMap("path|bucket|objectName 参数缺失"))
            return
        }
        // Path resolution runs on the plugin's executor rather than on the thread that received
        // the call.
        val executor: Executor? = FlutterMssPlugin.executor
        if (executor == null) {
            result.error("invalid params", "上传失败", createErrorMap("executor is null"))
            return
        }
        executor.execute {
            val realPath = FlutterMssPlugin.resolveFilePath(localPath)
            // The message embeds realPath, which is null or blank at this point.
            if (realPath.isNullOrBlank()) {
                mainHandler?.post {
                    result.error(
                        "invalid params", "上传失败", createErrorMap("file:$realPath not valid")
                    )
                }
                return@execute
            }
            // The id is returned to Dart before the transfer starts, so Dart can match every later
            // event to this call.
            mainHandler?.post {
                val taskId = buildTaskId(fileName)
                val map: MutableMap<String, Any?> = HashMap()
                map["id"] = taskId
                result.success(map)
                Log.d("kmm_mss", "kmm_mss upload $realPath start")
                runUploadTask(taskId, bucket, fileName, realPath)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun runUploadTask(
        taskId: String,
        bucket: String,
        fileName: String,
        realPath: String
    ) {
        val uploadRequest = UploadRequest(bucket, fileName)
        uploadRequest.enableResume = true
        // These are local to each task and captured by the callback. Both start at 0, so
        // hasZeroProgress lets the first in-range progress through.
        var lastProgressValue = 0L
        var lastProgressTime = 0L
        mssClient?.upload(
            uploadRequest,
            realPath,
            object : TransferProgressCallback<UploadResult?, MssError> {
                override fun onSuccess(uploadResult: UploadResult?) {
                    mainHandler?.post { emitUploadSuccess(taskId, uploadResult) }
                }

                override fun onError(mssError: MssError?) {
                    // Cleared so no token from before the failure is kept.
                    authToken = null
                    mainHandler?.post { emitUploadError(taskId, mssError) }
                }

                override fun onProgress(current: Long, total: Long) {
                    if (!isProgressInRange(current, total)) {
                        return
                    }
                    val now = System.currentTimeMillis()
                    // An update is emitted when the transfer is complete, when nothing has been
                    // emitted yet, or when at least 800 ms and a whole percent have passed since
                    // the last one. For example, with total 1000 and the last update at 100:
                    // current 115 after 900 ms is emitted, while the same value after 500 ms is
                    // skipped.
                    if (isEqualProgress(
                            current,
                            total
                        ) || hasZeroProgress(
                            lastProgressValue,
                            lastProgressTime
                        ) || isTimeThrottleElapsed(
                            now, lastProgressTime,
                            lastProgressValue, current, total
                        )
                    ) {
                        lastProgressTime = System.currentTimeMillis()
                        lastProgressValue = current
                        mainHandler?.post { emitUploadProgress(taskId, current, total) }
                    }
                }
            })
    }

    @Suppress("DEPRECATION")
    private fun downloadFile(
        localPath: String?, bucket: String?, fileName: String?, result: MethodChannel.Result
    ) {
        if (bucket.isNullOrBlank() || fileName.isNullOrBlank()) {
            result.error("invalid params", "下载失败", createErrorMap("参数缺失"))
            return
        }
        // With no path given, the file is written directly into galleryDir under a millisecond
        // timestamp with an .mp4 extension.
        val file: File = if (localPath.isNullOrBlank()) {
            File(MediaSaver.galleryDir + "/" + System.currentTimeMillis() + ".mp4")
        } else {
            File(localPath)
        }
        // If the parent folder cannot be created, the call is answered with an error before any
        // task id is issued.
        if (!file.parentFile.exists()) {
            val mkdirs: Boolean = file.parentFile.mkdirs()
            if (!mkdirs) {
                result.error(
                    "invalid params", "下载目录错误",
                    createErrorMap(file.absolutePath + " not valid, create download dir failed")
                )
                return
            }
        }
        val taskId = buildTaskId(fileName)
        val map: MutableMap<String, Any?> = HashMap()
        map["id"] = taskId
        result.success(map)
        Log.d("kmm_mss", "kmm_mss download $fileName to ${file.absolutePath} start")
        var lastProgressValue = 0L
        var lastProgressTime = 0L
        mssClient?.download(
            DownloadRequest(bucket, fileName),
            file.absolutePath,
            object : TransferProgressCallback<DownloadResult?, MssError> {
                override fun onSuccess(downloadResult: DownloadResult?) {
                    // A caller-chosen file is copied into galleryDir and the original is deleted
                    // after the scan. The default file is already in galleryDir, so the copy is
                    // skipped and nothing is deleted.
                    val cleanup =
                        !(localPath.isNullOrBlank())
                    val localAbsPath: String = file.absolutePath
                    scanDownloadedFile(taskId, cleanup, localAbsPath)
                }

                override fun onError(mssError: MssError?) {
                    authToken = null
                    mainHandler?.post { emitDownloadError(taskId, mssError) }
                }

                override fun onProgress(current: Long, total: Long) {
                    if (!isProgressInRange(current, total)) {
                        return
                    }
                    val now = System.currentTimeMillis()
                    if (isEqualProgress(
                            current,
                            total
                        ) || hasZeroProgress(
                            lastProgressValue,
                            lastProgressTime
                        ) || isTimeThrottleElapsed(
                            now, lastProgressTime,
                            lastProgressValue, current, total
                        )
                    ) {
                        lastProgressTime = System.currentTimeMillis()
                        lastProgressValue = current
                        mainHandler?.post { emitDownloadProgress(taskId, current, total) }
                    }
                }
            })
    }

    /**
     * Builds the finished download map (type 1) and hands the file to MediaSaver. The event is
     * sent only from the scan callback and carries the gallery path the scanner reports. When
     * saveToGallery returns false, no listener is registered and no download event follows.
     */
    private fun scanDownloadedFile(id: String, cleanup: Boolean, path: String) {
        val progress = HashMap<String, Any?>()
        progress["id"] = id
        progress["type"] = 1
        progress["finished"] = 1
        MediaSaver.saveToGallery(
            context,
            path,
            object : MediaScannerConnection.OnScanCompletedListener {
                override fun onScanCompleted(newPath: String?, uri: Uri?) {
                    Log.d(
                        "kmm_mss",
                        "scan " + path + " to " + newPath + " succeed, uri: " + uri?.path + ", current thread is:" + Thread.currentThread().name
                    )
                    if (cleanup) {
                        // Deletes the original download location, not the gallery copy that was
                        // just scanned.
                        val delete: Boolean = File(path).delete()
                        Log.d("kmm_mss", "$path delete $delete")
                    } else {
                        Log.d("kmm_mss", "$path do not need clean")
                    }
                    mainHandler?.post {
                        progress["path"] = newPath
                        Log.d("kmm_mss", "kmm_mss download $id succeed:$progress")
                        eventSink?.success(progress)
                    }
                }
            })
    }

    /**
     * Success maps use type 0 for upload and 1 for download, with finished set to 1; the url is
     * read from the upload response.
     */
    private fun emitUploadSuccess(id: String, result: UploadResult?) {
        val progress: MutableMap<String, Any?> = HashMap()
        progress["id"] = id
        progress["type"] = 0
        progress["finished"] = 1
        progress["url"] = result?.response?.url()!!
        Log.d("kmm_mss", "kmm_mss upload $id succeed:$progress")
        eventSink?.success(progress)
    }

    private fun emitUploadProgress(id: String, current: Long, total: Long) {
        val progress: MutableMap<String, Any> = HashMap()
        progress["id"] = id
        progress["type"] = 0
        progress["finished"] = 0
        progress["current"] = current
        progress["total"] = total
        Log.d("kmm_mss", "kmm_mss upload $id progress:$progress")
        eventSink?.success(progress)
    }

    /**
     * The error code is the MssError's string form, and the details map carries the id, the type
     * and the text from extractErrorMessage.
     */
    private fun emitUploadError(id: String, error: MssError?) {
        val progress: MutableMap<String, Any> = HashMap()
        progress["id"] = id
        progress["type"] = 0
        val errorMessage = extractErrorMessage(
            error,
            "上传失败"
        )
        progress["message"] = errorMessage
        Log.d("kmm_mss", "kmm_mss upload $id failed")
        eventSink?.error(error?.toString(), "上传失败", progress)
    }

    private fun emitDownloadProgress(id: String, current: Long, total: Long) {
        val progress: MutableMap<String, Any> = HashMap()
        progress["id"] = id
        progress["type"] = 1
        progress["finished"] = 0
        progress["current"] = current
        progress["total"] = total
        Log.d("kmm_mss", "kmm_mss download $id progress:$progress")
        eventSink?.success(progress)
    }

    private fun emitDownloadError(id: String, error: MssError?) {
        val progress: MutableMap<String, Any?> = HashMap()
        progress["id"] = id
        progress["type"] = 1
        val errorMessage = extractErrorMessage(
            error,
            "下载失败"
        )
        progress["message"] = errorMessage
        Log.d("kmm_mss", "kmm_mss download $id failed")
        eventSink?.error(error?.toString(), "下载失败", progress)
    }

    /**
     * Drops the client and channel references, and removes main-thread posts not yet run.
     * Signing requests still waiting are released with no token.
     */
    fun release() {
        // Clearing the handlers stops Dart calls and listens from reaching this instance, and
        // removing pending posts drops replies and events not yet delivered.
        mssClient = null
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        eventChannel?.setStreamHandler(null)
        eventChannel = null
        mainHandler?.removeCallbacksAndMessages(null)
        // Each waiting resolver wakes and returns its slot, which is null unless a reply already
        // filled it.
        pendingAuth.keys.forEach { it.countDown() }
    }

    /**
     * The message of the network error's cause is preferred; otherwise the caller's fallback text
     * is used.
     */
    private fun extractErrorMessage(error: MssError?, fallback: String): String {
        val networkError = error?.networkError
        var message: String = fallback
        if (networkError?.cause != null && networkError.cause?.message != null) {
            message = networkError.cause!!.message!!
        }
        return message
    }

    private fun createErrorMap(message: String?): MutableMap<String, Any?> {
        val result: MutableMap<String, Any?> = HashMap()
        result["message"] = message
        return result
    }

    private fun buildTaskId(fileName: String): String {
        // For example, worker "w1" and file "a.jpg" give "worker_w1_task_<millis>_a.jpg"; the
        // timestamp separates repeated transfers of the same name.
        return "worker_" + workerId + "_task_" + System.currentTimeMillis() + "_" + fileName
    }

    private fun isProgressStepReached(lastProgress: Long, current: Long, total: Long): Boolean {
        // Long division truncates before the conversion, so the value is a whole percentage. With
        // total 1000 and a last value of 100, current 112 gives 1 and passes, while current 109
        // gives 0 and fails.
        val progress = ((current - lastProgress) * 100 / total).toDouble()
        return Math.rint(progress) >= 1.0
    }

    private fun isTimeThrottleElapsed(
        now: Long,
        lastProgressTime: Long,
        lastProgress: Long,
        current: Long,
        total: Long
    ): Boolean {
        return (now - lastProgressTime) >= 800 && isProgressStepReached(
            lastProgress,
            current,
            total
        )
    }

    private fun isProgressInRange(current: Long, total: Long): Boolean {
        // This rejects an unknown or zero total and any current outside 0..total; requiring total
        // > 0 also keeps the division in isProgressStepReached from dividing by zero.
        return current in 0..total && total > 0
    }

    private fun hasZeroProgress(lastProgress: Long, lastProgressTime: Long): Boolean {
        // After an emitted progress of 0, lastProgress is still 0, so the next in-range progress
        // is emitted as well.
        return lastProgress == 0L || lastProgressTime == 0L
    }

    private fun isEqualProgress(current: Long, total: Long): Boolean {
        // This lets the final, complete progress through regardless of the throttle.
        return current == total
    }

    companion object {
    }
}
