package com.dianping.picasso.cache;

import java.util.HashMap;

/**
 * What a script fetch gives: the scripts by name, and the service's data (whole, and as its list).
 */
public class PicassoJSModel {
    public HashMap<String, String> js;
    public String data;
    public String[] dataList;
}
