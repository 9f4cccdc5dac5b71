// Stand-in for the Picasso engine (not available): the arguments of the engine's navigation
// module that native code reads: a navigation item (its title) and the hidden flag.
package com.dianping.picassocontroller.module;

import com.dianping.picassocontroller.annotation.JsArgument;

public class NavigatorModule {

    @JsArgument
    public static class NavItemArgument {
        public String title;
    }

    @JsArgument
    public static class HiddenArgument {
        public boolean hidden;
    }
}
