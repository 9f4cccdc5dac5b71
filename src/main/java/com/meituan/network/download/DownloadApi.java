/*
 * An abstract class implementing IMsiApi that adds no members.
 */
package com.meituan.network.download;

import com.meituan.msi.api.IMsiApi;

public abstract class DownloadApi implements IMsiApi {
}
