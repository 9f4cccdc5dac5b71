/*
 * Shows one page of a screen-slide pager: onCreate reads page, current, position and bitmap from
 * the fragment arguments, and onCreateView builds a LoadingLayout that loads the page's "Url"
 * string.
 */
package com.dianping.base.basic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.app.DPFragment;
import com.dianping.archive.DPObject;
import com.dianping.base.widget.loading.LoadingLayout;

public class ScreenSlidePageFragment extends DPFragment {
    protected DPObject page;

    protected int position;
    protected String label;
    protected boolean current = false;
    protected Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be set before onCreate runs, since a null from getArguments() would
        // throw here.
        page = this.getArguments().getParcelable("page");
        current = this.getArguments().getBoolean("current");
        position = this.getArguments().getInt("position");
        bitmap = this.getArguments().getParcelable("bitmap");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoadingLayout imageView = new LoadingLayout(container.getContext());
        imageView.setupViews(current, true, true);
        imageView.setImageUrl(page.getString("Url"));

        // Only the current page gets the bitmap as its loading background.
        if (current) {
            imageView.setLoadingBackgruond(bitmap);
        }
        return imageView;
    }
}
