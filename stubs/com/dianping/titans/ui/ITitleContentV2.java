// Stand-in for the web container SDK (not available): a title content that can also show an image
// title.
package com.dianping.titans.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.dianping.titans.widget.BaseTitleBar;

public interface ITitleContentV2 extends BaseTitleBar.ITitleContent {

    void setTitleImageLayout(int width, int height);

    boolean setTitleImage(Bitmap image);

    void setOnTitleClickListener(View.OnClickListener listener);

    void runOnUiThread(Runnable runnable);

    void setImageTitleInterceptor(IImageTitleInterceptor interceptor);

    IImageTitleInterceptor getImageTitleInterceptor();

    boolean isDetachedFromWindow();

    /**
     * Set by the page side on a title content; the content only keeps it.
     */
    interface IImageTitleInterceptor {
    }
}
