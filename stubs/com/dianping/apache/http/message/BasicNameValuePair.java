// Stand-in for the HTTP header/parameter pair of the network SDK (not available): the image
// manager's pair of the app, under the SDK's name.
package com.dianping.apache.http.message;

public class BasicNameValuePair extends com.dianping.imagemanager.utils.downloadphoto.httpservice.BasicNameValuePair {

    public BasicNameValuePair(String name, String value) {
        super(name, value);
    }
}
