// Stand-in for the Picasso engine (not available): the ids of the pages that are running.
package com.dianping.picassocontroller.vc;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HostRegistry {

    public static final Set<String> registeredHostIds = Collections.synchronizedSet(new HashSet<String>());

    private HostRegistry() {
    }
}
