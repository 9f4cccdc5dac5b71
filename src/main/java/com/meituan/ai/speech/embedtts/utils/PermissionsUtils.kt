/*
 * Checks whether the app holds every requested runtime permission, treating devices below Android
 * M as already granted.
 */
package com.meituan.ai.speech.embedtts.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat

fun hasPermissions(context: Context, vararg perms: String): Boolean {
    // 低于 Android M 时无运行时权限，默认视为已授权
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        Log.w("[PermissionUtils]", "hasPermissions: API version < M, returning true by default")
        return true
    }
    // Stops at the first permission not granted; with no permissions passed the loop is skipped
    // and the result is true.
    for (perm in perms) {
        if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }
    return true
}
