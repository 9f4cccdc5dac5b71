// Stand-in for the Picasso engine (not available): the renderer's maker of the views of one view
// type; the stand-in renders no script views, so its makers hold nothing.
package com.dianping.picasso.creator;

public abstract class BaseViewWrapper {
}
