/*
 * Hook that maps one file path to another; FlutterMssPlugin.resolveFilePath calls it when one is
 * configured.
 */
package com.meituan.flutter_mss

interface FilePathHandler {
    fun handleFilePath(path: String): String
}
