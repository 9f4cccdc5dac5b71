package com.dianping.base.basic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dianping.archive.DPObject;

/**
 * Makes the pages of a full-screen slide: a fragment of the given class with the page's data as
 * arguments ("page", "type"; "bitmap" and "current" for the page opened first, "position").
 */
public class ScreenSlideFragmentFactory {

    private ScreenSlideFragmentFactory() {
    }

    public static Fragment newInstance(DPObject page, Bitmap bitmap, Class fragmentClass, String type) {
        return create(page, bitmap, fragmentClass, type, new Bundle());
    }

    public static Fragment newInstanceWithPosition(DPObject page, int position, Bitmap bitmap, Class fragmentClass, String type) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        return create(page, bitmap, fragmentClass, type, args);
    }

    private static Fragment create(DPObject page, Bitmap bitmap, Class fragmentClass, String type, Bundle args) {
        args.putParcelable("page", page);
        args.putString("type", type);
        args.putBoolean("current", bitmap != null);
        args.putParcelable("bitmap", bitmap);
        try {
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot make a page of " + fragmentClass, e);
        }
    }
}
