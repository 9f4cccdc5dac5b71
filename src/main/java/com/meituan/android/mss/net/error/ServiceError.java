/*
 * Captures an unaccepted reply by recording its status code and parsing the error body into the
 * Error model through an XML converter. All of this happens in the constructor. error stays null
 * when the body is empty, unreadable or not parseable, and toString reports the status with
 * whatever was parsed.
 */
package com.meituan.android.mss.net.error;

import com.meituan.android.mss.converterxml.XmlResponseBodyConverter;
import com.meituan.android.mss.utils.Logger;
import com.sankuai.meituan.retrofit2.Response;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

public class ServiceError {
    private Response response;
    private int statusCode;
    private
    com.meituan.android.mss.model.Error error;
    private XmlResponseBodyConverter<com.meituan.android.mss.model.Error> converter =
            new XmlResponseBodyConverter<com.meituan.android.mss.model.Error>(com.meituan.android.mss.model.Error.class, new Persister(), false);


    public ServiceError(Response response) {

        // A null response leaves statusCode 0 and error null.
        if (response == null)
            return;

        this.response = response;
        this.statusCode = response.code();
        InputStream inputStream = null;
        try {
            inputStream = response.errorBody().source();
            // available() counts only bytes ready now; when it is 0, parsing is skipped and error
            // stays null.
            if (inputStream != null && inputStream.available() > 0) {
                Logger.log("ServiceException", "inputStream.available() = " + inputStream.available());
                this.error = converter.convert(response.errorBody());
            }
        } catch (IOException e) {
            this.error = null;
        } catch (Exception e) {
            this.error = null;
        } finally {
            // The stream is closed whether or not parsing worked; a failure to close is only
            // printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public String toString() {
        return "ServiceError{statusCode=" + statusCode + ", " + error + "}";
    }
}
