package com.meituan.ai.speech.embedtts;

/**
 * 合成结果回调
 */
public interface TTSCallback {

    /**
     * 合成成功
     *
     * @param segmentId 分段ID
     * @param code      状态码，-2 表示结束
     * @param audioData 合成音频数据
     */
    void success(String segmentId, int code, byte[] audioData);

    /**
     * 合成失败
     *
     * @param segmentId 分段ID
     * @param errorCode 错误码
     * @param message   错误信息
     */
    void failed(String segmentId, int errorCode, String message);
}
