package com.dianping.imagemanager.video.ui;

import android.content.Context;

import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.imagemanager.video.VideoScaleType;

/**
 * The cover of a video (or its last frame), laid out as the video itself is.
 */
public class VideoPreviewImageView extends DPNetworkImageView {

    public VideoPreviewImageView(Context context) {
        super(context);
    }

    public void setVideoScaleType(VideoScaleType type) {
        switch (type) {
            case CENTER_CROP:
                setScaleType(ScaleType.CENTER_CROP);
                break;
            case FIT_XY:
                setScaleType(ScaleType.FIT_XY);
                break;
            default:
                setScaleType(ScaleType.FIT_CENTER);
                break;
        }
    }
}
