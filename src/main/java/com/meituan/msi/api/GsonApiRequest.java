/*
 * Request whose body arrives as a Gson JsonElement and is parsed lazily into the request type of
 * the matched API definition.
 */
package com.meituan.msi.api;

import com.google.gson.JsonElement;
import com.meituan.msi.util.BodyParser;

public class GsonApiRequest<T> extends ApiRequest<T> {

    private JsonElement args;

    @Override
    public BodyParser.ParseResult<T> pareBody() {
        // The parse result is cached in bodyData; without an attached instance or definition it
        // stays null and parsing is retried on the next call.
        if (bodyData == null) {
            ApiInstance apiInstance = getApiCall();
            if (apiInstance != null) {
                ApiDefinition definition = apiInstance.getDefinition();
                if (definition != null) {
                    bodyData = BodyParser.parse(args, definition.requestType);
                }
            }
        }
        return bodyData;
    }

    public JsonElement getArgs() {
        return args;
    }
}
