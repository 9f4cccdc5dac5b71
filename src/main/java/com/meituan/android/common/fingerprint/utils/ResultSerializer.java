/*
 * Gson serializer that writes a ResultWrapper.Result as its data when success is true and as its
 * reason otherwise. The success flag itself is not written.
 */
package com.meituan.android.common.fingerprint.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.meituan.android.common.fingerprint.info.ResultWrapper;

import java.lang.reflect.Type;

public class ResultSerializer<T> implements JsonSerializer{
	@Override
	public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		// Throws ClassCastException if this serializer is registered for, and handed, anything
		// that is not a ResultWrapper.Result.
		return serializeResult((ResultWrapper.Result)src, typeOfSrc, context);
	}

	public JsonElement serializeResult(ResultWrapper.Result<T> src, Type typeOfSrc, JsonSerializationContext context) {
		if (src.success == true) {
			return context.serialize(src.data);
		} else {
			return context.serialize(src.reason);
		}
	}
}
