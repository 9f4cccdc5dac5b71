/*
 * Sits between the engine and player and the app. Each engine, player and synthesis event is first
 * recorded through StatisticsReporter and then forwarded to whichever of three optional user
 * callbacks has been set through the setters. Any callback may be null or replaced at any time,
 * because each event reads its field when it fires. Success chunks are counted per segment id
 * across calls, and that count decides how often chunk statistics are reported.
 */
package com.meituan.ai.speech.embedtts.custom;

import android.text.TextUtils;

import com.meituan.ai.speech.embedtts.TTSCallback;
import com.meituan.ai.speech.embedtts.engine.IEmbedTTSStatusListener;
import com.meituan.ai.speech.embedtts.errorcode.ErrorCodeMapper;
import com.meituan.ai.speech.embedtts.log.StatisticsReporter;
import com.meituan.ai.speech.embedtts.player.TTSPlayerCallback;

public final class CustomEmbedTtsCallback implements ICustomEmbedTtsCallback {

    private IEmbedTTSStatusListener userEmbedTTSStatusListener;
    private TTSPlayerCallback userTtsPlayerCallback;
    private TTSCallback userTtsCallback;
    /**
     * Segment id of the last success chunk with a non-empty id; a different id restarts the count
     * below.
     */
    private String currentSegmentId = "";
    /**
     * Zero-based index of the current chunk within currentSegmentId; it is -1 until the first
     * chunk arrives.
     */
    private int textSynthesiseSuccessIndex = -1;

    public final void setEmbedTTSStatusListener(IEmbedTTSStatusListener embedTTSStatusListener) {
        userEmbedTTSStatusListener = embedTTSStatusListener;
    }

    public final void setUserTtsPlayerCallback(TTSPlayerCallback ttsPlayerCallback) {
        this.userTtsPlayerCallback = ttsPlayerCallback;
    }

    public final void setUserTtsCallback(TTSCallback ttsCallback) {
        this.userTtsCallback = ttsCallback;
    }

    @Override
    public void onEngineInitComplete(boolean isSuccess, String errCode) {
        // Statistics are recorded before the user listener runs, and also when no listener is set.
        StatisticsReporter.reportEngineInit(isSuccess, errCode);
        if (userEmbedTTSStatusListener != null) {
            userEmbedTTSStatusListener.initComplete(isSuccess);
        }
    }

    @Override
    public void onEngineSynthesiseStart() {
        StatisticsReporter.reportEngineSynthesisStart();
        if (userEmbedTTSStatusListener != null) {
            userEmbedTTSStatusListener.start();
        }
    }

    @Override
    public void onEngineSynthesiseComplete(boolean isSuccess) {
        StatisticsReporter.reportEngineSynthesisResult(isSuccess);
        if (userEmbedTTSStatusListener != null) {
            userEmbedTTSStatusListener.complete(isSuccess);
        }
    }

    @Override
    public void onPlayReady() {
        StatisticsReporter.reportPlayerReady();
        if (userTtsPlayerCallback != null) {
            userTtsPlayerCallback.onReady();
        }
    }

    @Override
    public void onPlayStart() {
        StatisticsReporter.reportPlayerStart();
        if (userTtsPlayerCallback != null) {
            userTtsPlayerCallback.onStart();
        }
    }

    @Override
    public void onPlayBuffer() {
        StatisticsReporter.reportPlayerBuffer();
        if (userTtsPlayerCallback != null) {
            userTtsPlayerCallback.onBuffer();
        }
    }

    @Override
    public void onReceivedSynthesisedData(byte[] data, int length) {
        // Unlike the other events, nothing is reported here when no player callback is set.
        if (userTtsPlayerCallback != null) {
            // Reports only when length is a multiple of 20; for example 640 is reported and 650 is
            // not.
            if (length % 20 == 0){
                StatisticsReporter.reportDataSynthesised(data.length, length);
            }
            userTtsPlayerCallback.onDataSynthesised(data, length);
        }
    }

    @Override
    public void onPlayStop() {
        StatisticsReporter.reportPlayerStop();
        if (userTtsPlayerCallback != null) {
            userTtsPlayerCallback.onStop();
        }
    }

    @Override
    public void onPlayEnd() {
        StatisticsReporter.reportPlayerEnd();
        if (userTtsPlayerCallback != null) {
            userTtsPlayerCallback.onEnd();
        }
    }

    @Override
    public void onPlayFailed(int errCode, String errMsg) {
        StatisticsReporter.reportPlayerFailure(errCode, errMsg);
        // An interrupted-output failure is still reported, but it is not passed on to the user
        // callback.
        if (errCode != ErrorCodeMapper.CODE_RENDER_INTERRUPT && userTtsPlayerCallback != null) {
            userTtsPlayerCallback.onFailed(errCode, errMsg);
        }
    }

    @Override
    public void onSynthesiseSuccess(String segmentId, int code, byte[] audioBytes) {
        // Chunks with a null or empty id skip counting and reporting and leave the segment state
        // as it was.
        if (!TextUtils.isEmpty(segmentId)) {
            // For the ids A, A, B the index becomes 0, 1 and then 0 again.
            if (!segmentId.equals(currentSegmentId)) {
                textSynthesiseSuccessIndex = 0;
            } else {
                textSynthesiseSuccessIndex += 1;
            }
            currentSegmentId = segmentId;
            // 结束事件或每20个数据块上报一次
            if (code == -2
                    || textSynthesiseSuccessIndex % 20 == 0) {
                // Runs for the end code -2 and for chunk indexes 0, 20, 40 and so on, which keeps
                // reporting sparse on long segments.
                StatisticsReporter.reportTranslateSuccess(segmentId, code, audioBytes.length, textSynthesiseSuccessIndex);
            }
        }

        // The chunk is forwarded to the user whether or not it was counted or reported.
        if (userTtsCallback != null) {
            userTtsCallback.success(segmentId, code, audioBytes);
        }
    }

    @Override
    public void onSynthesiseFailed(String segmentId, int errCode, String errMessage) {
        // Failures are reported every time, with no sampling.
        StatisticsReporter.reportTranslateFailure(segmentId, errCode, errMessage);
        if (userTtsCallback != null) {
            userTtsCallback.failed(segmentId, errCode, errMessage);
        }
    }
}
