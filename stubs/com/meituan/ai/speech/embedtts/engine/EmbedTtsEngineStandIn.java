// Stand-in for the native speech engine libembedtts (not available): implements EmbedTTS's native
// methods for Robolectric, the app's host here (registered in robolectric.properties). It speaks
// no words: each character of the text becomes 80 ms of 16 kHz mono 16-bit PCM, a tone whose pitch
// follows the character (silence for spaces), delivered through EmbedTTS.getPcm one packet per
// character and a final empty packet; stop() interrupts a running synthesis with the engine's
// render-interrupt code -3, and an engine loaded without model data fails with -4.
package com.meituan.ai.speech.embedtts.engine;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(EmbedTTS.class)
public class EmbedTtsEngineStandIn {

    private static final int SAMPLE_RATE = 16000;
    private static final int SAMPLES_PER_CHAR = SAMPLE_RATE * 80 / 1000;

    @RealObject
    private EmbedTTS engine;

    private volatile boolean loaded;
    private volatile boolean stopped;

    @Implementation
    protected void initTtsEngine(byte[] frontEnd, int frontEndLength, byte[] backEnd, int backEndLength) {
        loaded = frontEndLength > 0 && backEndLength > 0;
    }

    /** 0 ready, 1 loaded without usable model data. */
    @Implementation
    protected int getStatus() {
        return loaded ? 0 : 1;
    }

    @Implementation
    protected void stop() {
        stopped = true;
    }

    @Implementation
    protected int synthesisVoice(String inText) {
        stopped = false;
        if (!loaded) {
            engine.onFailed(-4, "engine not initialised", engine.getVersion());
            return -4;
        }
        long start = SystemClock.uptimeMillis();
        int samples = 0;
        for (int i = 0; i < inText.length(); ) {
            if (stopped) {
                engine.onFailed(-3, "synthesis interrupted", engine.getVersion());
                return -3;
            }
            int codePoint = inText.codePointAt(i);
            i += Character.charCount(codePoint);
            byte[] pcm = tone(Character.isWhitespace(codePoint) ? 0 : 220 + (codePoint % 32) * 20);
            samples += SAMPLES_PER_CHAR;
            engine.getPcm(elapsed(start), pcm, rtf(start, samples), 0, engine.getVersion());
        }
        engine.getPcm(elapsed(start), new byte[0], rtf(start, samples), 1, engine.getVersion());
        return 1;
    }

    private static byte[] tone(int frequency) {
        byte[] pcm = new byte[SAMPLES_PER_CHAR * 2];
        for (int n = 0; n < SAMPLES_PER_CHAR; n++) {
            short sample = (short) (frequency == 0 ? 0 : 8000 * Math.sin(2 * Math.PI * frequency * n / SAMPLE_RATE));
            pcm[2 * n] = (byte) sample;
            pcm[2 * n + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    private static int elapsed(long start) {
        return (int) Math.max(1, SystemClock.uptimeMillis() - start);
    }

    /** Synthesis time over audio time. */
    private static double rtf(long start, int samples) {
        return samples == 0 ? 0 : (SystemClock.uptimeMillis() - start) / (samples * 1000.0 / SAMPLE_RATE);
    }
}
