// Stand-in for the Picasso engine (not available): the actions a page input carries; the stand-in
// page handles no actions.
package com.dianping.picassocontroller.event;

public class ActionCenter {
}
