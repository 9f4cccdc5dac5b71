// Stand-in for the menu widget library (not available): one row of a MenuView.
package com.meituan.android.widget.menu;

public interface MenuItem2 {
}
