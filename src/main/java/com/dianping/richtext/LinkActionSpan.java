/*
 * Link span drawn blue and underlined that, on click, opens its URL and hands the URL plus
 * linkData to a host view implementing LinkClickListener.
 */
package com.dianping.richtext;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

public class LinkActionSpan extends URLSpan {

    String linkData;
	public LinkActionSpan(String url, String data) {
		super(url);
        this.linkData = data;
	}

	@Override
	public void onClick(View widget) {
	    // An empty URL skips the default opening, but the listener below is still called.
	    if (!TextUtils.isEmpty(this.getURL())) {
	    	super.onClick(widget);
	    }
        if (widget instanceof LinkClickListener) {
            ((LinkClickListener)widget).onClick(this.getURL(), linkData);
        }
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.argb(255, 51, 136, 187));
		ds.setUnderlineText(true);
	}
	
}
