// Stand-in for the Picasso engine (not available): the page's tip view.
package com.dianping.picassocontroller.widget;

public interface TipWidget {
}
