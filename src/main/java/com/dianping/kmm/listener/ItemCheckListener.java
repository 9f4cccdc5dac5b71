package com.dianping.kmm.listener;

/**
 * The item list reports the first row shown (fromFragment: the list itself scrolled), so the
 * category list can follow.
 */
public interface ItemCheckListener {
    void check(int position, boolean fromFragment);
}
