// Stand-in for the Nova framework's fragment base (not available): a plain support-library
// fragment.
package com.dianping.base.widget;

import android.support.v4.app.Fragment;

public class NovaFragment extends Fragment {
}
