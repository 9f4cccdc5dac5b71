/*
 * Tests the network video view against Robolectric's ShadowMediaPlayer. setUp registers a
 * ten-second clip under a fixed path and mounts a fresh view in a plain activity. Playback only
 * begins once surfaceReady hands the player a texture by hand, so every test calls setVideo or
 * start and then surfaceReady. currentPlayer reaches the private media player by reflection, so
 * that errors can be raised on its shadow.
 */
package com.dianping.imagemanager.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;

import com.dianping.imagemanager.DPNetworkVideoView;
import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.kmm.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** The video view the short-video screens use: plays what it is given, repeats the play range, panel and errors. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

    /**
     * The path only has to match the key registered with ShadowMediaPlayer in setUp.
     */
    private static final String CLIP = "/sdcard/DCIM/shop.mp4";
    private Activity activity;
    private DPNetworkVideoView view;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // MediaInfo(10000, 0) gives the clip a 10,000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(10000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DPNetworkVideoView(activity);
        activity.setContentView(view);
    }

    /** The texture of the player's view (a host: Robolectric makes none) becomes available. */
    private void surfaceReady() {
        // The listener is called directly with a 320x240 texture. Idling then runs the start it
        // queues.
        view.getVideoPlayer().internalSurfaceListener.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsTheGivenVideoWithinItsPlayRange() {
        view.setPlayRange(2000, 5000);
        view.setVideo(CLIP, null);
        surfaceReady();
        assertTrue(view.isPlaying());
        assertTrue(view.getControlPanel().isPlaying());
        assertEquals(SimpleControlPanel.PanelStatus.SHOW, view.getControlPanel().getPanelStatus());
        // With a range of 2000 to 5000 ms, the position right after the start is expected at 2000
        // or just after, below 2500.
        assertTrue(view.getCurrentPosition() >= 2000 && view.getCurrentPosition() < 2500);

        // Four seconds of straight play from 2000 would reach 6000. A position still below 5000
        // therefore shows the view jumped back to the range start; by then the panel has also
        // hidden.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue("back within the range: " + view.getCurrentPosition(),
                view.getCurrentPosition() >= 2000 && view.getCurrentPosition() < 5000);
        assertEquals(SimpleControlPanel.PanelStatus.HIDE, view.getControlPanel().getPanelStatus());

        view.pause();
        assertFalse(view.isPlaying());
        assertFalse(view.getControlPanel().isPlaying());
    }

    @Test
    public void anErrorGoesToTheScreensListenerOrIsShownToTheUser() {
        view.setVideo(CLIP, null);
        surfaceReady();
        ShadowMediaPlayer player = Shadows.shadowOf(currentPlayer());
        // With no listener set, an unknown error must show the network-error toast and stop
        // playback.
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("网络错误，请检查网络设置并重试", ShadowToast.getTextOfLatestToast());
        assertFalse(view.isPlaying());

        // A one-element array lets the lambda record the error code it received.
        final int[] told = new int[1];
        view.setOnErrorListener((mp, what, extra) -> {
            told[0] = what;
            return true;
        });
        ShadowToast.reset();
        // The restart builds a new player, so the surface must be ready again before the error is
        // raised on the current one.
        view.start(true, 1);
        surfaceReady();
        Shadows.shadowOf(currentPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals(MediaPlayer.MEDIA_ERROR_SERVER_DIED, told[0]);
        // Because the screen's listener returned true, no toast may appear.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private MediaPlayer currentPlayer() {
        try {
            java.lang.reflect.Field field = VideoPlayer.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            // A missing or renamed field surfaces as an AssertionError, so the test fails instead
            // of throwing a checked exception.
            return (MediaPlayer) field.get(view.getVideoPlayer());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
