// Stand-in for the menu widget library (not available): a gap between groups of a MenuView.
package com.meituan.android.widget.menu;

public class SeparatorItem implements MenuItem2 {
}
