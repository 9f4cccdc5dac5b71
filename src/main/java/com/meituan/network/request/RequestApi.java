/*
 * An abstract class implementing IMsiApi that adds no members.
 */
package com.meituan.network.request;

import com.meituan.msi.api.IMsiApi;

public abstract class RequestApi implements IMsiApi {

}
