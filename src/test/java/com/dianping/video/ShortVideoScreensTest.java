package com.dianping.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dianping.base.app.NovaActivity;
import com.dianping.imagemanager.DPNetworkVideoView;
import com.dianping.kmm.TestSupport;
import com.dianping.photo.PhotoFiles;
import com.dianping.photo.picker.FakeMediaStore;
import com.dianping.video.activity.EditVideoActivity;
import com.dianping.video.activity.SelectVideoActivity;
import com.dianping.video.config.VideoConfig;
import com.dianping.video.model.UploadVideoData;
import com.dianping.video.shopshortvideo.ui.AddShopShortVideoActivity;
import com.jla.photo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** Short videos: pick a local one, trim a long one, preview it with a comment and hand it back. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoScreensTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // FakeMediaStore.videos is static. Clearing it before the provider is registered under
        // MediaStore.AUTHORITY keeps rows from earlier tests out of the picker.
        FakeMediaStore.videos.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "movies");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // Resets the static limit to 50 MB (52,428,800 bytes) after the large-file test lowers it
        // to 1024.
        VideoConfig.maxFileSize = 50L * 1024 * 1024;
    }

    /** A video file the media store and the players know, of that length in ms. */
    private String video(String name, int id, long ms) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        String path = file.getAbsolutePath();
        // Each store row is the path, the id and the duration in ms, in that order.
        FakeMediaStore.videos.add(new Object[]{path, id, ms});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        // The duration, size and rotation registered here are what the preview later returns, for
        // example rotation 90 in item.rotation.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        return path;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Only intents with data are checked against the package manager. Explicit component
        // intents have no URI to resolve.
        if (intent.getData() != null) {
            assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work posted during creation before the test inspects the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void tapVideo(SelectVideoActivity activity, int index) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.ugc_select_video_layout);
        // The click goes to the thumbnail inside the item at that adapter position. That position
        // must already be laid out, or findViewHolderForAdapterPosition returns null.
        grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.ugc_select_video_thumbnail_image).performClick();
    }

    @Test
    public void aPickedVideoOfFittingLengthGoesToThePreviewAndItsResultBack() throws Exception {
        // Rows in insertion order: 0 is 30 s mp4, 1 is 2 s mp4, 2 is 20 s avi, 3 is 90 s mp4. The
        // taps below use these indexes.
        video("shop.mp4", 1, 30_000);
        video("short.mp4", 2, 2_000);
        video("clip.avi", 3, 20_000);
        video("long.mp4", 4, 90_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final SelectVideoActivity activity = open(SelectVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectVideoActivity.class));
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.ugc_select_video_layout);
        // Waits until the adapter is set and all four rows are laid out, before any text is read
        // or any item is tapped.
        TestSupport.until(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        // 30,000 ms is shown as "00:30".
        assertTrue(PhotoFiles.texts(grid).contains("00:30"));

        tapVideo(activity, 1);
        // The 2-second video is under the 3-second minimum, and the .avi gets the
        // unsupported-format toast instead.
        assertEquals("只能上传3秒以上的视频", ShadowToast.getTextOfLatestToast());
        tapVideo(activity, 2);
        assertEquals("不支持此格式视频", ShadowToast.getTextOfLatestToast());
        tapVideo(activity, 3);
        ShadowActivity.IntentForResult trim = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.parse("jla://editvideo"), trim.intent.getData());
        tapVideo(activity, 0);
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.parse("jla://addshopshortvideo"), preview.intent.getData());
        assertEquals(201, preview.requestCode);

        // A copy of the captured intent opens the preview as the system would deliver it.
        AddShopShortVideoActivity add = open(AddShopShortVideoActivity.class, new Intent(preview.intent));
        // the preview from the layout plays under the default control panel
        assertTrue(((DPNetworkVideoView) add.findViewById(R.id.preview_video_view)).getControlPanel().getParent() != null);
        ((EditText) add.findViewById(R.id.video_comment_input)).setText("新店开业");
        // The title bar's button tagged "next" confirms the preview.
        add.getTitleBar().findViewWithTag("next").performClick();
        UploadVideoData item = shadowOf(add).getResultIntent().getParcelableExtra("UploadShopShortVideoItem");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(preview.intent.getStringExtra("videoPath"), item.filePath);
        // The typed comment comes back in the item's id field, and rotation 90 is the value
        // video() registered.
        assertEquals("新店开业", item.id);
        assertEquals(90, item.rotation);

        // Delivering the preview's result to the picker makes the picker finish with RESULT_OK
        // too, so the result travels back through both screens.
        shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aLongVideoIsTrimmedToTheLimitAndPreviewed() throws Exception {
        String path = video("long.mp4", 4, 90_000);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360);
        // One AVC track with 4096 bytes of data gives the trimmer something to copy, which is why
        // the clip later has a nonzero length.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[4096]);
        EditVideoActivity edit = open(EditVideoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("jla://editvideo")).putExtra("videoPath", path));
        assertTrue(PhotoFiles.texts(edit.getWindow().getDecorView()).contains("可上传60秒内的视频"));
        assertEquals(15, ((RecyclerView) edit.findViewById(R.id.ugc_video_thumbnail_view)).getAdapter().getItemCount());

        edit.getTitleBar().findViewWithTag("next").performClick();
        ShadowActivity.IntentForResult preview = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Uri.parse("jla://addshopshortvideo"), preview.intent.getData());
        // The trimmed clip is written to the private "editvideo" directory with a "clip_video_"
        // prefix.
        File clip = new File(preview.intent.getStringExtra("videoPath"));
        assertTrue(clip.getName().startsWith("clip_video_") && clip.length() > 0);
        assertEquals(edit.getDir("editvideo", 0), clip.getParentFile());
    }

    @Test
    public void aTooLargeVideoIsRefusedAndTheFinishBroadcastClosesThePicker() throws Exception {
        String path = video("big.mp4", 5, 30_000);
        // A 1024-byte limit is below the 2048-byte file. The toast states the limit in whole MB,
        // which for 1024 bytes is 0.
        VideoConfig.maxFileSize = 1024;
        AddShopShortVideoActivity add = open(AddShopShortVideoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("jla://addshopshortvideo")).putExtra("videoPath", path));
        add.getTitleBar().findViewWithTag("next").performClick();
        assertEquals("只能上传0M以下的视频", ShadowToast.getTextOfLatestToast());
        // A refused video leaves the preview open.
        assertTrue(!add.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SelectVideoActivity picker = open(SelectVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectVideoActivity.class));
        // The finish action goes through the support LocalBroadcastManager. Idling the main looper
        // delivers it, and the picker closes.
        LocalBroadcastManager.getInstance(picker).sendBroadcast(new Intent("com.dianping.ugc.selectvideo.FINISH"));
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
    }
}
