package com.meituan.ai.speech.embedtts.engine;

/**
 * 引擎向上透出的方法
 */
public interface IEmbedTTSCallback {

    /**
     * 引擎合成成功向上回调的方法
     *
     * @param time 前缀分隔的文本
     * @param stream 合成语音的数据流
     * @param rtf 合成的rtf及合成的速度
     * @param isEnd 判断合成是否结束
     */
    void success(int time, byte[] stream, double rtf, int isEnd);

    /**
     * Receives the engine's error code and message; EmbedTTS clears its success flag after this
     * call.
     */
    void failed(int errCode, String errMessage);
}
