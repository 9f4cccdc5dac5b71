// Stand-in for the Picasso engine (not available): the renderer's view maker of one view type.
package com.dianping.picasso.creator;

public class SwitchViewWrapper extends BaseViewWrapper {
}
