// Stand-in for the Picasso engine (not available): a downloader's answer: the body, or an error.
package com.dianping.picasso.network;

public class JSResponse {
    public byte[] result;
    public String error;
}
