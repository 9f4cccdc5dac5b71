package com.dianping.titansmodel.apimodel;

/**
 * Parameters of a share call: f the title, e the description and g the content (shared as one
 * text), c the link, b the image URL, h the mini program id.
 */
public class f {
    public String b;
    public String c;
    public String e;
    public String f;
    public String g;
    public String h;
}
