/*
 * Exercises TTSPlayer end to end against TTSManager's engine and Robolectric's AudioTrack. setUp
 * initialises the manager with APP_KEY and loads the engine. It then adds recorder as an
 * AudioTrack listener, which copies every written buffer into written and forwards it to onWrite;
 * individual tests set onWrite to pause, stop or block the playing thread partway through.
 * Recorder turns each TTSPlayerCallback call into a string in events, so tests compare the exact
 * callback order. waitUntil polls because synthesis and playback run off the test thread.
 */
package com.meituan.ai.speech.embedtts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.media.PlaybackParams;

import com.meituan.ai.speech.embedtts.constant.TTSSettings;
import com.meituan.ai.speech.embedtts.player.TTSPlayer;
import com.meituan.ai.speech.embedtts.player.TTSPlayerCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

/**
 * The embedded TTS player as an app caller uses it: the engine stand-in turns each character
 * into 2560 bytes of PCM, which the player writes to Robolectric's AudioTrack.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSPlayerTest {

    private static final String APP_KEY = "shop-voice";
    /**
     * Expected byte totals are character counts times this value. For example, four characters
     * give 10,240 bytes.
     */
    private static final int BYTES_PER_CHAR = 2560;

    /**
     * Guarded by its own monitor, because the listener appends on the playing thread while
     * writtenSize reads on the test thread.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * Synchronised because callbacks arrive from the player's threads while the test thread reads
     * the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * An optional per-test hook that runs after each write, on the writing thread. Blocking inside
     * it holds the player partway through playback.
     */
    private ShadowAudioTrack.OnAudioDataWrittenListener onWrite;
    private ShadowAudioTrack.OnAudioDataWrittenListener recorder;

    @Before
    public void setUp() {
        TTSManager.getInstance().init(APP_KEY, "secret");
        // Non-empty model bytes load an engine that can speak. engineStatusAndUninitialisedEngine
        // later reloads with empty and null data.
        assertTrue(TTSManager.getInstance().initEngine(new byte[]{1}, new byte[]{2}, null));
        recorder = (track, audioData, format) -> {
            synchronized (written) {
                written.write(audioData, 0, audioData.length);
            }
            if (onWrite != null) {
                onWrite.onAudioDataWritten(track, audioData, format);
            }
        };
        // ShadowAudioTrack's listener registration is static, so tearDown removes recorder to keep
        // its writes out of later tests.
        ShadowAudioTrack.addAudioDataListener(recorder);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(recorder);
    }

    private class Recorder implements TTSPlayerCallback {
        Runnable onEnd;

        @Override public void onReady() { events.add("ready"); }
        @Override public void onStart() { events.add("start"); }
        @Override public void onEnd() {
            events.add("end");
            // The onEnd hook lets a test chain queued text through playNextText.
            if (onEnd != null) onEnd.run();
        }
        @Override public void onStop() { events.add("stop"); }
        @Override public void onDataSynthesised(byte[] audioData, int size) { events.add("data"); }
        @Override public void onBuffer() { events.add("buffer"); }
        @Override public void onFailed(int errorCode, String message) { events.add("failed:" + errorCode); }
    }

    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds, and the failure message shows the events collected so far.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + events, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private int writtenSize() {
        synchronized (written) {
            return written.size();
        }
    }

    @Test
    public void playSpeaksTheTextThroughTheAudioTrack() throws Exception {
        TTSPlayer player = new TTSPlayer.Builder().setAudioSource(AudioManager.STREAM_MUSIC).build();
        assertTrue(player.isStopped());

        player.play(APP_KEY, "欢迎光临", new TTSConfig(), new Recorder());

        waitUntil(() -> events.contains("end"));
        // One "data" per character (four) arrives before "start", so the whole text is synthesised
        // before playback is reported. "stop" then precedes "end".
        assertEquals(Arrays.asList("ready", "data", "data", "data", "data", "start", "stop", "end"), events);
        assertEquals(4 * BYTES_PER_CHAR, writtenSize());
        assertFalse(player.isPlaying());
        assertEquals(TTSPlayer.Status.ENGINE_CAN_TTS, player.getTtsStatus());
    }

    @Test
    public void playWithoutConfigSpeaksWithTheDefaultConfig() throws Exception {
        // A null config falls back to the default config. Two characters give 5120 bytes.
        new TTSPlayer.Builder().build().play(APP_KEY, "你好", null, new Recorder());

        waitUntil(() -> events.contains("end"));
        assertEquals(2 * BYTES_PER_CHAR, writtenSize());
    }

    @Test
    public void secondPlayIsQueuedAndStartsAfterTheFirst() throws Exception {
        TTSPlayer player = new TTSPlayer.Builder().build();
        CountDownLatch writing = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Blocks the first write until release, which holds the first text in playback while the
        // second play call is made.
        onWrite = (track, audioData, format) -> {
            writing.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        };
        Recorder callback = new Recorder();
        // Queued text is started only through playNextText, which this callback calls at each end.
        callback.onEnd = player::playNextText;

        player.play(APP_KEY, "一", new TTSConfig(), callback);
        assertTrue(writing.await(10, TimeUnit.SECONDS));
        player.play(APP_KEY, "二三", new TTSConfig(), callback);
        // The second play adds no events while the first is playing, so it is queued rather than
        // synthesised at once.
        assertEquals(Arrays.asList("ready", "data", "start"), events);
        release.countDown();

        waitUntil(() -> Collections.frequency(events, "end") == 2);
        // One plus two characters give 3 × 2560 = 7680 bytes, and the second text's events follow
        // the first text's "end".
        assertEquals(Arrays.asList("ready", "data", "start", "stop", "end",
                "ready", "data", "data", "start", "stop", "end"), events);
        assertEquals(3 * BYTES_PER_CHAR, writtenSize());
    }

    @Test
    public void pauseResumeAndStop() throws Exception {
        TTSPlayer player = new TTSPlayer.Builder().build();
        float[] speed = new float[1];
        onWrite = (track, audioData, format) -> {
            // speed[0] stays 0 until set, so the hook's body runs on the first write only.
            if (speed[0] == 0) {
                // Robolectric's track has no playback params until some are set; a device's track has defaults
                track.setPlaybackParams(new PlaybackParams());
                // Reading the speed back from the live track checks that setSpeed reaches it
                // during playback.
                player.setSpeed(1.5f);
                speed[0] = track.getPlaybackParams().getSpeed();
                assertTrue(player.isPlaying());
                player.pause();
            }
        };
        player.play(APP_KEY, "欢迎光临", new TTSConfig(), new Recorder());
        waitUntil(player::isPaused);
        assertEquals(1.5f, speed[0], 0.001f);
        int atPause = writtenSize();
        // Paused partway: some, but not all, of the 10,240 bytes have been written.
        assertTrue(atPause > 0 && atPause < 4 * BYTES_PER_CHAR);
        // Volume 2 and speed -1 each add one failure event (100104, then 100105) after "start",
        // and playback still resumes and ends normally.
        player.setVolume(2f);
        player.setSpeed(-1f);

        player.resume();
        waitUntil(() -> events.contains("end"));
        assertEquals(Arrays.asList("ready", "data", "data", "data", "data", "start", "failed:100104",
                "failed:100105", "stop", "end"), events);
        assertEquals(4 * BYTES_PER_CHAR, writtenSize());

        // stop during playback ends it without onEnd, and the next play speaks in full
        events.clear();
        CountDownLatch stopped = new CountDownLatch(1);
        onWrite = (track, audioData, format) -> {
            // Cleared first, so the stop runs once, from inside the writing thread.
            onWrite = null;
            assertTrue(player.stop());
            stopped.countDown();
        };
        player.play(APP_KEY, "欢迎光临", new TTSConfig(), new Recorder());
        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        assertFalse(player.isPlaying());
        // Bytes written before the stop. The next play must add exactly 2 × 2560 = 5120 on top of
        // them.
        int afterStop = writtenSize();
        player.play(APP_KEY, "你好", new TTSConfig(), new Recorder());
        waitUntil(() -> events.contains("end"));
        assertEquals(afterStop + 2 * BYTES_PER_CHAR, writtenSize());
        // The stopped text gets "stop" but no "end". The following text plays in full.
        assertEquals(Arrays.asList("ready", "data", "data", "data", "data", "start", "stop",
                "ready", "data", "data", "start", "stop", "end"), events);
    }

    @Test
    public void aTextPlayedAfterAStopGetsNoneOfTheStoppedSynthesis() throws Exception {
        TTSPlayer player = new TTSPlayer.Builder().build();
        CountDownLatch synthesising = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Blocks inside the first data callback, so the first text's synthesis still holds the
        // engine after stop.
        player.play(APP_KEY, "欢迎光临", new TTSConfig(), new Recorder() {
            @Override public void onDataSynthesised(byte[] audioData, int size) {
                synthesising.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        assertTrue(synthesising.await(10, TimeUnit.SECONDS));
        player.stop();
        player.play(APP_KEY, "你好", new TTSConfig(), new Recorder());
        // the second text's synthesis waits for the engine the stopped one still holds
        Field field = TTSManager.class.getDeclaredField("embedTTS");
        field.setAccessible(true);
        Object engine = field.get(TTSManager.getInstance());
        field = engine.getClass().getDeclaredField("lock");
        field.setAccessible(true);
        ReentrantLock lock = (ReentrantLock) field.get(engine);
        waitUntil(lock::hasQueuedThreads);
        release.countDown();

        waitUntil(() -> events.contains("end") || events.stream().anyMatch(e -> e.startsWith("failed")));
        // Both "ready" events arrive first. The two "data" events and 5120 bytes belong to the
        // second text alone, because the first text's overridden callback records no data and
        // nothing of it reaches the track.
        assertEquals(Arrays.asList("ready", "ready", "data", "data", "start", "stop", "end"), events);
        assertEquals(2 * BYTES_PER_CHAR, writtenSize());
    }

    @Test
    public void aTextQueuedDuringPlaybackLeavesPauseAndResumeOnTheFirst() throws Exception {
        TTSPlayer player = new TTSPlayer.Builder().build();
        Recorder callback = new Recorder();
        boolean[] queued = new boolean[1];
        // On the first write, a second text is queued and then pause is called, so the pause must
        // apply to the text already playing.
        onWrite = (track, audioData, format) -> {
            if (!queued[0]) {
                queued[0] = true;
                player.play(APP_KEY, "你好", new TTSConfig(), callback);
                player.pause();
            }
        };
        player.play(APP_KEY, "欢迎光临", new TTSConfig(), callback);
        waitUntil(player::isPaused);
        assertTrue(writtenSize() < 4 * BYTES_PER_CHAR);

        player.resume();
        waitUntil(() -> events.contains("end") || events.stream().anyMatch(e -> e.startsWith("failed")));
        // Only the first text's four characters play. The shared callback has no onEnd hook, so
        // nothing calls playNextText for the queued text.
        assertEquals(Arrays.asList("ready", "data", "data", "data", "data", "start", "stop", "end"), events);
        assertEquals(4 * BYTES_PER_CHAR, writtenSize());
    }

    @Test
    public void textLongerThanTheCacheThresholdIsPlayedInFull() throws Exception {
        TTSPlayer player = new TTSPlayer.Builder().build();
        // 24 characters, the comma included, give 24 × 2560 = 61,440 bytes.
        player.play(APP_KEY, "欢迎光临本店，今天的会员活动是充值满三百送五十元", new TTSConfig(), new Recorder());
        waitUntil(() -> events.contains("end"));
        assertEquals(24 * BYTES_PER_CHAR, writtenSize());
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("failed")));
    }

    @Test
    public void textAuthAndVoiceRules() throws Exception {
        TTSPlayer player = new TTSPlayer.Builder().build();
        char[] tooLong = new char[1001];
        Arrays.fill(tooLong, '好');
        // The failures are asserted without waiting, so each one is reported during its play call.
        // An unknown app key fails first, then empty and null text, 1001 characters, and
        // punctuation only.
        player.play("unknown-app", "你好", new TTSConfig(), new Recorder());
        player.play(APP_KEY, "", new TTSConfig(), new Recorder());
        player.play(APP_KEY, null, new TTSConfig(), new Recorder());
        player.play(APP_KEY, new String(tooLong), new TTSConfig(), new Recorder());
        player.play(APP_KEY, "，。！", new TTSConfig(), new Recorder());
        assertEquals(Arrays.asList("failed:100001", "failed:100201", "failed:100201", "failed:100202",
                "failed:100203"), events);
        assertEquals(0, writtenSize());

        TTSConfig config = new TTSConfig();
        config.setVoiceName(TTSSettings.VOICE_NAME_XIAO_YU);
        // An unknown voice name throws and leaves the earlier voice in place.
        assertThrows(RuntimeException.class, () -> config.setVoiceName("nobody"));
        assertEquals("xiaoyu", config.getVoiceName());
    }

    @Test
    public void engineStatusAndUninitialisedEngine() throws Exception {
        TTSPlayer player = new TTSPlayer.Builder().build();
        // loaded without model data: the engine is there but cannot speak
        assertTrue(TTSManager.getInstance().initEngine(new byte[0], new byte[0], null));
        assertEquals(TTSPlayer.Status.ENGINE_NO_TTS, player.getTtsStatus());
        player.play(APP_KEY, "你好", new TTSConfig(), new Recorder());
        // Waits for two events: "ready" and the failure.
        waitUntil(() -> events.size() == 2);

        // a failed load leaves the engine uninitialised
        assertThrows(NullPointerException.class, () -> TTSManager.getInstance().initEngine(null, null, null));
        assertEquals(TTSPlayer.Status.ENGINE_NO_INIT, player.getTtsStatus());
        player.play(APP_KEY, "你好", new TTSConfig(), new Recorder());
        waitUntil(() -> events.size() == 4);
        // "ready" precedes each failure. The code is 100504 when the engine cannot speak and
        // 100500 when it is uninitialised, and no audio is written.
        assertEquals(Arrays.asList("ready", "failed:100504", "ready", "failed:100500"), events);
        assertEquals(0, writtenSize());
    }
}
