// Stand-in for the Picasso engine (not available): hears how long a step of a page took.
package com.dianping.picassocontroller.event;

public interface PerfListener {

    void onCost(String step, int cost, long prepared);
}
