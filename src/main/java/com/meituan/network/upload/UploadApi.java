/*
 * An abstract class implementing IMsiApi that adds no members.
 */
package com.meituan.network.upload;

import com.meituan.msi.api.IMsiApi;

public abstract class UploadApi implements IMsiApi {
}
