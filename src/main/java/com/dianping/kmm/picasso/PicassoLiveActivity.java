/*
 * Runs the Picasso playground screen locked to portrait, requesting the orientation before
 * super.onCreate builds the screen.
 */
package com.dianping.kmm.picasso;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dianping.picassocontroller.PCSPlayGroundActivity;

public class PicassoLiveActivity extends PCSPlayGroundActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
