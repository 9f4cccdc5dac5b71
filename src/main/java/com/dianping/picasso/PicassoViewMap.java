/*
 * Keeps a static two-way registry between integer view-type codes and view wrapper instances. The
 * static block registers the built-in wrappers when the class loads. addCreator writes both maps
 * together, and the two getters read one direction each.
 */
package com.dianping.picasso;

import android.util.Log;

import com.dianping.picasso.creator.AnimationViewWrapper;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.creator.ButtonWrapper;
import com.dianping.picasso.creator.GroupViewWrapper;
import com.dianping.picasso.creator.ImageViewWrapper;
import com.dianping.picasso.creator.IndicatorWrapper;
import com.dianping.picasso.creator.InputViewWrapper;
import com.dianping.picasso.creator.ListItemViewWrapper;
import com.dianping.picasso.creator.ListViewWrapper;
import com.dianping.picasso.creator.RefreshViewWrapper;
import com.dianping.picasso.creator.ScrollViewWrapper;
import com.dianping.picasso.creator.SwitchViewWrapper;
import com.dianping.picasso.creator.TextViewWrapper;

import java.util.HashMap;

public class PicassoViewMap {

  /**
   * Reverse map, keyed by wrapper instance, so lookups rely on the wrapper's equals and hashCode.
   */
  private static HashMap<BaseViewWrapper, Integer> typeHashMap = new HashMap<BaseViewWrapper, Integer>();
  private static HashMap<Integer, BaseViewWrapper> creatorHasMap = new HashMap<Integer, BaseViewWrapper>();

  static {
    // Codes are not contiguous, so unlisted values such as 4 to 7 have no wrapper.
    addCreator(0, new GroupViewWrapper());
    addCreator(1, new TextViewWrapper());
    addCreator(2, new ImageViewWrapper());
    addCreator(3, new ButtonWrapper());
    addCreator(8, new ListItemViewWrapper());
    addCreator(9, new ListViewWrapper());
    addCreator(10, new RefreshViewWrapper());
    addCreator(11, new ScrollViewWrapper());
    addCreator(14, new InputViewWrapper());
    addCreator(15, new IndicatorWrapper());
    addCreator(16, new AnimationViewWrapper());
    addCreator(17, new SwitchViewWrapper());
  }

  public static void addCreator(Integer viewType, BaseViewWrapper viewCreator) {
    // A duplicate is only logged and both puts still run. A reused code replaces its wrapper, but
    // the old wrapper keeps its stale reverse entry.
    if (creatorHasMap.containsKey(viewType) || creatorHasMap.containsValue(viewCreator)) {
      Log.e("com.dianping.picasso", "Add creater with same viewType key = " + viewType
          + "viewCreator" + viewCreator);
    }
    creatorHasMap.put(viewType, viewCreator);
    typeHashMap.put(viewCreator, viewType);
  }

  /**
   * Returns null for a code that was never registered.
   */
  public static BaseViewWrapper getViewWrapper(Integer viewType) {
    return creatorHasMap.get(viewType);
  }

  /**
   * Returns null for a wrapper that was never registered.
   */
  public static Integer getViewType(BaseViewWrapper viewWrapper) {
    return typeHashMap.get(viewWrapper);
  }

}
