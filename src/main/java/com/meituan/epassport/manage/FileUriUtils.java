package com.meituan.epassport.manage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.meituan.epassport.base.EPassportSdkManager;

import java.io.File;

/**
 * File to Uri conversion: a content Uri through the SDK's FileProvider on API 24 and above,
 * a file Uri below.
 */
public class FileUriUtils {

    public static Uri fileToUri(File file) {
        Context context = EPassportSdkManager.getContext();
        
        // From API 24, handing a file Uri to another app throws FileUriExposedException, so a
        // content Uri is built instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Throws IllegalArgumentException when the file lies outside the paths this provider
            // is configured to share.
            return FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".epassport.provider",
                    file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
