/*
 * Copies a file into a "kmm" folder under the public Pictures directory and then asks the Android
 * media scanner to index the copy. saveToGallery makes sure the folder exists, copies the file
 * with copyFile, checks that the target now exists and only then requests a scan. The result of
 * the scan comes back later through the caller's listener. galleryDir is also used by other code
 * as a default download location, which is why copyFile skips a file that is already in place.
 */
package com.meituan.flutter_mss

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object MediaSaver {
    /**
     * Computed once, when the object is first used.
     */
    val galleryDir: String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .toString() + "/kmm"

    /**
     * 从一个文件存储地址拷贝到另一个
     *
     * @param context
     * @param source   初始文件
     * @param callback 扫描成功的监听
     * @return 是否执行成功
     */
    fun saveToGallery(
        context: Context,
        source: String,
        callback: MediaScannerConnection.OnScanCompletedListener
    ): Boolean {
        val file = File(source)
        if (!file.exists()) {
            return false
        } //no such file to copy
        ensureGalleryDir()
        // The copy keeps the source's file name, so a file of the same name already in galleryDir
        // is overwritten when FileOutputStream opens it.
        val newFile = File("$galleryDir/${file.name}")
        copyFile(file, newFile)
        // copyFile reports no result and deletes its target on an IOException, so this existence
        // check is the only way a failed copy shows up here.
        if (!newFile.exists()) {
            return false
        }
        // The scan runs asynchronously; returning true only means the scan was requested, and the
        // callback receives the indexed path and Uri.
        MediaScannerConnection.scanFile(context, arrayOf<String>(newFile.getPath()), null, callback)
        return true
    }

    /**
     * mkdirs signals failure by returning false, not by throwing, so a folder that cannot be
     * created shows up later as a copy that leaves no target file.
     */
    private fun ensureGalleryDir() {
        val file = File(galleryDir)
        if (!file.exists()) {
            try {
                file.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun copyFile(from: File, to: File) {
        // Copying a file onto itself would truncate the source when the output stream opens, for
        // example a download that was already written straight into galleryDir.
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) {
            Log.d("kmm_mss", "do not need copy")
            return
        }
        try {
            FileInputStream(from).use { `in`: InputStream ->
                FileOutputStream(to).use { out: FileOutputStream ->
                    val buf = ByteArray(1024)
                    var len: Int
                    // read returns -1 at end of file. On an IO error the partial target is
                    // removed, so the caller finds no file to scan.
                    while ((`in`.read(buf).also { len = it }) >= 0) {
                        out.write(buf, 0, len)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            to.delete()
        }
    }
}
