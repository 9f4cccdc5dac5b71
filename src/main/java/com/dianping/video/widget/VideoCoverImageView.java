/*
 * Loads a video's cover image on a background thread, identified by a media-store id, a file path
 * or both. The setters blank the image and start a fetch only while the view is attached, and
 * attaching starts one unless the same key is already pending. Each worker tries the media-store
 * thumbnail by id first and then a frame extracted from the file. It posts the bitmap to the UI
 * thread only if the view still shows the same video and is still attached. The view's volatile
 * fields and the pending-key set are shared between the UI thread and the workers.
 */
package com.dianping.video.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dianping.codelog.CodeLogger;
import com.dianping.util.exception.ExceptionUtils;

import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Holds the cover image of a video.
 */
public class VideoCoverImageView extends ImageView {

    /**
     * The hash code tells separate instances apart in the log.
     */
    final String logTag = "VideoCoverImageView@" + this.hashCode();

    /**
     * Volatile because workers read these fields to check whether their result is still wanted.
     */
    volatile String videoPath = null;
    volatile int videoId = 0;
    Bitmap coverBitmap;

    /**
     * Keys of fetches in flight: a fetch adds its key before its thread starts, and the worker
     * removes it when it finishes.
     */
    final ConcurrentSkipListSet<String> pendingCovers = new ConcurrentSkipListSet<String>();
    volatile boolean attached = false;

    public VideoCoverImageView(Context context) {
        super(context);
    }


    public VideoCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null or unchanged paths are ignored, and clearVideo resets the id to 0, so after
     * setVideoId(5) then setVideoPath("a") the key is "a#0".
     */
    public void setVideoPath(String videoPath) {
        Log.d(logTag, "setVideoPath video path=" + videoPath + " is attached=" + attached);
        if (videoPath != null && !videoPath.equals(this.videoPath)) {
            clearVideo();
            this.videoPath = videoPath;
            if (attached) {
                fetchVideoCover();
            }
        }
    }

    /**
     * Zero or unchanged ids are ignored, and the path is reset to null, so only the id is used
     * afterwards.
     */
    public void setVideoId(int videoId) {
        Log.d(logTag, "setVideoId video id=" + videoId + " is attached=" + attached);
        if (videoId != 0 && videoId != this.videoId) {
            clearVideo();
            this.videoId = videoId;
            if (attached) {
                fetchVideoCover();
            }
        }
    }

    public void setVideoIdAndPath(int videoId, String path) {
        Log.d(logTag, "setVideoId video id=" + videoId + "video path=" + path + " is attached=" + attached);
        // The id must be nonzero and differ from the current one, and the path must be null or
        // differ as well; with current (5, "a"), a call with (6, "a") changes nothing.
        if (videoId != 0 && videoId != this.videoId && (path == null || !path.equals(this.videoPath))) {
            clearVideo();
            this.videoId = videoId;
            this.videoPath = path;
            if (attached) {
                fetchVideoCover();
            }
        }
    }

    /**
     * The image is blanked right away, so the old cover is not shown while the new one loads.
     */
    private void clearVideo() {
        videoPath = null;
        videoId = 0;
        coverBitmap = null;
        setImageBitmap(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(logTag, "onAttachedToWindow");
        attached = true;
        // With nothing set the key is "null#0", and fetchVideoCover then does nothing. Each attach
        // without a pending fetch loads the cover again, because nothing is cached.
        if (!pendingCovers.contains(buildCoverKey(videoPath, videoId))) {
            fetchVideoCover();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(logTag, "onDetachedFromWindow");
        attached = false;
    }

    /**
     * The thread receives the current path and id, so later setter calls cannot alter what this
     * fetch loads.
     */
    private void fetchVideoCover() {
        Log.d(logTag, "fetchVideoCover video path=" + videoPath + " video id=" + videoId);
        if (videoPath != null || videoId != 0) {
            pendingCovers.add(buildCoverKey(videoPath, videoId));
            new FetchCoverThread(videoPath, videoId).start();
        }
    }

    /**
     * String concatenation renders a null path as "null", so (null, 7) gives "null#7".
     */
    private static String buildCoverKey(String videoPath, int videoId) {
        return videoPath + "#" + videoId;
    }

    private class FetchCoverThread extends Thread {

        private String videoPath;
        private int videoId;

        public FetchCoverThread(String videoPath, int videoId) {
            this.videoPath = videoPath;
            this.videoId = videoId;
        }

        @Override
        public void run() {
            Log.d(logTag, "start to fetch video cover. video path=" + videoPath + " video id=" + videoId);
            Bitmap coverBitmap = null;
            // RGB_565 uses 2 bytes per pixel. A failure here is logged and falls through to the
            // file-based attempt below.
            if (videoId != 0) {
                ContentResolver cr = getContext().getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    coverBitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
                } catch (Exception e) {
                    e.printStackTrace();
                    CodeLogger.logError(VideoCoverImageView.class, "VideoCoverImageView", "fail to get thumbnail for file:" + videoPath + " videoId:" + videoId + ExceptionUtils.toStackTraceString(e));
                }
            }
            // Reached when there is no id or the thumbnail lookup returned nothing; getFrameAtTime
            // with no argument lets the retriever choose the frame.
            if (coverBitmap == null) {
                if (videoPath != null) {
                    MediaMetadataRetriever retriever = null;
                    try {
                        retriever = new MediaMetadataRetriever();

                        retriever.setDataSource(videoPath);
                        coverBitmap = retriever.getFrameAtTime();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (retriever != null) {
                            // release is declared to throw IOException, hence the inner catch.
                            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                        }
                    }
                }
            }
            if (coverBitmap != null) {
                // The result is dropped if the view has switched to another video since this fetch
                // began.
                if (buildCoverKey(videoPath, videoId).equals(buildCoverKey(VideoCoverImageView.this.videoPath, VideoCoverImageView.this.videoId))) {
                    if (attached) {
                        final Bitmap bitmap = coverBitmap;
                        // setImageBitmap must run on the UI thread, so the bitmap is posted there.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(bitmap);
                            }
                        });
                    } else {
                        Log.d(logTag, "no longer attached");
                    }
                } else {
                    Log.d(logTag, "video id or video path is changed");
                }
            } else {
                Log.w(logTag, "fail to get video cover. video path=" + videoPath + " video id=" + videoId);
            }
            // Reached whether or not a cover was found, so the key does not block a later
            // attach-time fetch.
            pendingCovers.remove(buildCoverKey(videoPath, videoId));
            Log.d(logTag, "finish fetching video cover. video path=" + videoPath + " video id=" + videoId);
        }

    }
}
