package com.dianping.richtext;

/**
 * A view that hears the clicks on the links of its text: the link's URL and its data.
 */
public interface LinkClickListener {
    void onClick(String url, String data);
}
