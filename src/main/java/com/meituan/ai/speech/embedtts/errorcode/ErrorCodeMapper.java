/*
 * Turns the embedded engine's synthesis return codes into the SDK's 1005xx error codes, and turns
 * those codes into Chinese messages. Each result of toErrorCode can be passed to getErrorMessage.
 */
package com.meituan.ai.speech.embedtts.errorcode;

/**
 * 引擎错误码转化
 */
public class ErrorCodeMapper {

    /** 引擎其他错误 */
    public static final int CODE_UNKNOWN = 100500;
    /** 引擎输入文本无可朗读字符 */
    public static final int CODE_INPUT_DEPRIVED = 100501;
    /** 引擎内部错误 */
    public static final int CODE_INNER_ERROR = 100502;
    /** 引擎输出中断 */
    public static final int CODE_RENDER_INTERRUPT = 100503;
    /** 引擎未初始化 */
    public static final int CODE_UNINITIALIZED = 100504;

    /** EmbedTTS返回码：输入文本无可朗读字符 */
    private static final int EMBED_TTS_CODR_INPUT_DEPRIVED = -1;
    /** EmbedTTS返回码：内部错误 */
    private static final int EMBED_TTS_CODR_INNER_ERROR = -2;
    /** EmbedTTS返回码：输出中断 */
    private static final int EMBED_TTS_CODR_RENDER_INTERRUPT = -3;
    /** EmbedTTS返回码：未初始化 */
    private static final int EMBED_TTS_CODR_UNINITIALIZED = -4;
    /** 成功返回码 */
    private static final int EMBED_TTS_CODE_NORMAL_SUCCESS = 1;

    /**
     * 将EmbedTTS的合成返回码转换成TTS引擎的错误码
     */
    public static int toErrorCode(int embedTtsCode) {
        switch (embedTtsCode) {
            case EMBED_TTS_CODR_INPUT_DEPRIVED:
                return CODE_INPUT_DEPRIVED;
            case EMBED_TTS_CODR_INNER_ERROR:
                return CODE_INNER_ERROR;
            case EMBED_TTS_CODR_RENDER_INTERRUPT:
                return CODE_RENDER_INTERRUPT;
            case EMBED_TTS_CODR_UNINITIALIZED:
                return CODE_UNINITIALIZED;
            case EMBED_TTS_CODE_NORMAL_SUCCESS:
                // The success code 1 maps to 100598, for which getErrorMessage returns the
                // unknown-engine-error text.
                return 100598;
            // The codes -1 to -4 are handled by the earlier cases. Other negative codes are offset
            // from CODE_UNKNOWN, so -7 gives 100500 + 7 = 100507. Every other non-negative code,
            // such as 0 or 2, gives 100599.
            default:
                // 其他负数返回码按偏移映射，其他非负返回码统一映射
                return embedTtsCode < 0 ? CODE_UNKNOWN - embedTtsCode : 100599;
        }
    }

    /**
     * 根据错误码获取错误信息
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 100598:
                return "引擎未知错误";
            case CODE_INPUT_DEPRIVED:
                return "引擎输入文本无可朗读字符";
            case CODE_INNER_ERROR:
                return "引擎内部错误";
            case CODE_RENDER_INTERRUPT:
                return "引擎输出中断";
            case CODE_UNINITIALIZED:
                return "引擎未初始化";
        }
        // Any code without a case gets the generic other-error text. This covers CODE_UNKNOWN,
        // 100599 and offset codes such as 100507.
        return "引擎其他错误";
    }
}
