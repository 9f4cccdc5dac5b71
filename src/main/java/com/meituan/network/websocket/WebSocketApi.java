/*
 * An abstract class implementing IMsiApi that adds no members.
 */
package com.meituan.network.websocket;

import com.meituan.msi.api.IMsiApi;

public abstract class WebSocketApi implements IMsiApi {

}
