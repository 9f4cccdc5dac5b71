/*
 * Supplies the HttpService that ServiceManager creates on its first "http" lookup.
 */
package com.dianping.kmm.base.lib.mapi;

import android.content.Context;

public interface HttpServiceProvider {
    HttpService getHttpService(Context context);
}
