/*
 * Reads text aloud through one shared player. init creates the engine once with the application
 * context; the engine's callback marks it ready and sets Chinese. speak queues text only after
 * that callback has reported success, and text sent earlier is dropped.
 */
package com.dianping.kmm.base.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Reads short messages aloud with the platform's text-to-speech engine.
 */
public class SpeechPlayer {

    private static final SpeechPlayer INSTANCE = new SpeechPlayer();

    private TextToSpeech tts;
    private boolean ready;

    public static SpeechPlayer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
            // Set by the engine's callback after init returns; until then speak does nothing.
            ready = status == TextToSpeech.SUCCESS;
            if (ready) {
                tts.setLanguage(Locale.CHINA);
            }
        });
    }

    public void speak(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (tts != null && ready) {
            // QUEUE_ADD plays after whatever is already speaking; the text's hash serves as the
            // utterance id.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
        }
    }
}
