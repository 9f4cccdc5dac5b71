package com.meituan.ai.speech.embedtts.engine;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

/**
 * getPcm and onFailed are the engine's result callbacks. They use callback without a null check,
 * so startSynthesisVoice sets the callback of each synthesis once it holds the lock.
 */
public class EmbedTTS {

    private final String TAG = "EmbedTTS";

    // 是否初始化成功
    private boolean isEngineInitSuccess = false;

    // 当前合成文本
    private String currentSynthesisText = "";

    // 是否合成成功
    private boolean completeSuccess = false;

    private IEmbedTTSCallback callback;
    private IEmbedTTSStatusListener listener;
    private ReentrantLock lock = new ReentrantLock();

    /**
     * 加载引擎
     *
     * @param frontEnd              前端数据
     * @param backEnd               后端模型
     */
    public void init(byte[] frontEnd, byte[] backEnd, String embedttsFilePath) {
        // Reset first so a failed reload reports false rather than an earlier success.
        isEngineInitSuccess = false;
        if (loadLibrary()) {
            // The file path is passed before the engine is initialised; an empty path skips this
            // step.
            if (!TextUtils.isEmpty(embedttsFilePath)) {
                setFilePath(embedttsFilePath);
            }
            // Whole arrays are passed with their full lengths; a null array throws here, before
            // success is recorded.
            initTtsEngine(frontEnd, frontEnd.length, backEnd, backEnd.length);
            // initTtsEngine returns nothing, so success only means the library loaded and no
            // exception was thrown.
            isEngineInitSuccess = true;
        }

        // 初始化引擎回调
        if (listener != null) {
            listener.initComplete(isEngineInitSuccess);
        }
    }

    /**
     * 加载so库
     */
    private boolean loadLibrary() {
        boolean isSuccess = false;
        try {
            // Any Throwable, including UnsatisfiedLinkError, becomes false, so a missing library
            // never throws out of init.
            System.loadLibrary("embedtts");
            isSuccess = true;
        }catch (Throwable e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * 设置音色
     */
    public native void setVoiceName(byte[] voiceName, int voiceFile);

    public void setCallback(IEmbedTTSCallback callback) {
        this.callback = callback;
    }

    public void setStatusListener(IEmbedTTSStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 是否初始化成功
     */
    public boolean isEngineInitSuccess() {
        return isEngineInitSuccess;
    }

    /**
     * 喇叭音调变化
     */
    public native void setParams(double paramName, double paramValue, double paramFile);

    /**
     * 开始合成
     *
     * @param inText 待合成文字
     * @return 引擎返回码
     */
    private native int synthesisVoice(String inText);


    /**
     * 引擎版本号
     *
     * @return 引擎版本号
     */
    public String getVersion() {
        return "1.1.6-64bit-v7a-1";
    }

    /**
     * 获取引擎状态
     *
     * @return 引擎状态
     */
    public native int getStatus();

    /**
     * 停止合成
     */
    private native void stop();

    /**
     * 初始化
     *
     * @param frontEnd        前端数据
     * @param frontEndLength  前端数据长度
     * @param backEnd         后端模型数据
     * @param backEndLength   后端模型数据长度
     */
    private native void initTtsEngine(byte[] frontEnd, int frontEndLength,
                                      byte[] backEnd, int backEndLength);


    /**
     * 引擎返回方法
     *
     * @param time    前缀分隔的文本
     * @param stream  合成语音的数据流
     * @param rtf     合成的rtf及合成的速度
     * @param isEnd   判断合成是否结束
     */
    public void getPcm(int time, byte[] stream, double rtf, int isEnd, String version) {

        Log.d(TAG, "[Success]threadid=" + Thread.currentThread().getId()
                + "，time=" + time
                + "，rtf=" + rtf
                + "，isEnd=" + isEnd
                + "，size=" + (stream == null ? 0 : stream.length)
                + "，version=" + version);
        // completeSuccess is set only on the final chunk (isEnd == 1); startSynthesisVoice reads
        // it once synthesisVoice returns.
        callback.success(time, stream, rtf, isEnd);
        if (isEnd == 1) {
            completeSuccess = true;
        }
    }

    /**
     * 失败回调
     */
    public void onFailed(int errCode, String errMessage, String version) {
        Log.e(TAG, "[Failed]code=" + errCode + "，message=" + errMessage + "，version=" + version);
        callback.failed(errCode, errMessage);
        // A failure clears completeSuccess, even after an earlier final chunk.
        completeSuccess = false;
    }

    /**
     * 设置文件路径
     */
    private native void setFilePath(String embedttsFilePath);

    /**
     * 开始合成语音
     *
     * @param inText 待合成文字
     * @param inCallback 本次合成的回调，取得锁后才生效，前一次合成的数据不会交给它
     */
    public void startSynthesisVoice(String inText, IEmbedTTSCallback inCallback) {
        // Assigned before taking the lock. If another call replaces the text while this one waits,
        // the check below fails and this request is skipped, so only the latest queued text gets
        // synthesised.
        currentSynthesisText = inText;
        lock.lock();
        if (currentSynthesisText.equals(inText)) {
            callback = inCallback;
            if (listener != null) {
                listener.start();
            }
            // The native return code is ignored; complete reports completeSuccess as set by getPcm
            // or onFailed.
            synthesisVoice(inText);
            if (listener != null) {
                listener.complete(completeSuccess);
            }
        }
        lock.unlock();
    }

    /**
     * 停止合成
     */
    public void stopSynthesis() {
        // Not guarded by the lock, so it can run while startSynthesisVoice is inside
        // synthesisVoice.
        stop();
    }
}
