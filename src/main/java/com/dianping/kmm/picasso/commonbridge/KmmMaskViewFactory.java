package com.dianping.kmm.picasso.commonbridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dianping.kmm.R;
import com.dianping.picassobox.MaskViewFactory;

/**
 * The app's masks over its Picasso pages: its own loading view, and an error view with the reload
 * button (R.id.reload_btn).
 */
public class KmmMaskViewFactory implements MaskViewFactory {

    @Override
    public View createLoadingView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.base_view_custom_loading, null);
    }

    @Override
    public View createErrorView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.picasso_mask_error, null);
    }
}
