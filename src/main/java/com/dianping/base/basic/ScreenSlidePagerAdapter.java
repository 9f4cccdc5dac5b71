/*
 * Supplies one fragment per DPObject in items and leaves the building of each fragment to
 * ScreenSlideFragmentFactory, passing along the fragmentClass and type given to the constructor.
 * getItem picks among four factory calls by two tests: whether the position is the starting index,
 * and whether type is one of three values that also need the position passed.
 */
package com.dianping.base.basic;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dianping.archive.DPObject;

import java.util.ArrayList;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    private int currentIndex;
    private String type;
    private ArrayList<DPObject> items;
    private Bitmap bitmap;
    private Class fragmentClass;

    public ScreenSlidePagerAdapter(FragmentManager fm, int currentIndex, ArrayList<DPObject> items, Bitmap bitmap, Class fragmentClass, String type) {
        super(fm);
        this.currentIndex = currentIndex;
        this.items = items;
        this.bitmap = bitmap;
        this.type = type;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public Fragment getItem(int position) {
        // only the current page receives the preview bitmap
        if (position == currentIndex && ("beauty".equals(type) || "hotel".equals(type) || "showPhotoAndMore".equals(type))) {
            // Example: with currentIndex 2 and type "hotel", position 2 gets the bitmap and
            // position 2, while position 3 falls to the later branch with a null bitmap and
            // position 3.
            return ScreenSlideFragmentFactory.newInstanceWithPosition(items.get(position), position, bitmap, fragmentClass, type);
        } else if (position == currentIndex) {
            return ScreenSlideFragmentFactory.newInstance(items.get(position), bitmap, fragmentClass, type);
        } else {
            if ("beauty".equals(type) || "hotel".equals(type) || "showPhotoAndMore".equals(type)) {
                return ScreenSlideFragmentFactory.newInstanceWithPosition(items.get(position), position, null, fragmentClass, type);
            } else {
                return ScreenSlideFragmentFactory.newInstance(items.get(position), null, fragmentClass, type);
            }
        }
    }

    @Override
    public int getCount() {
        // The page count follows items, so a null list would throw here.
        return items.size();
    }

}
