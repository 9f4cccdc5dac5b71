/*
 * Reads the signing certificate of an installed package and passes its bytes to g.a.
 * isOfficialBuild compares the app's own resulting string with a fixed value to decide whether
 * this is the official build. When it is not, it passes a warning text and the activity to d.a.
 */
package com.dianping.kmm.base.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sankuai.common.utils.d;
import com.sankuai.common.utils.g;

import java.util.HashMap;
import java.util.Map;

public class SignatureUtils {

    public static byte[] getSignatureBytes(Context context, String packName) {
        PackageManager pm = context.getPackageManager();
        try {
            //这里只取了第一个
            PackageInfo packageInfo = pm.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
            // Returns the first signature whose bytes are not null. It returns null when the
            // package is not found or no such signature exists.
            for (int i = 0, length = packageInfo.signatures.length; i < length; i++) {
                byte[] sign = packageInfo.signatures[i].toByteArray();
                if (sign != null) {
                    return sign;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getSignatureHash(Context ctx, String packageName) {
        return g.a(getSignatureBytes(ctx, packageName));
    }

    public static boolean isOfficialBuild(Activity activity) {
        // result starts as true, so a null activity, or an exception thrown before the comparison,
        // counts as official. An exception after the comparison keeps its false result.
        boolean result = true;
        if (activity == null) {
            return result;
        }
        try {
            String signatureHash = getSignatureHash(activity, activity.getPackageName());
            // The comparison is an exact, case-sensitive string match, and a null hash never
            // equals the fixed value.
            result = TextUtils.equals("6493935f034b5474f6fb718b6a3ad34f", signatureHash);
            if (!result) {
                Map<String, String> params = new HashMap<>();
                params.put("signature", signatureHash);

                d.a(activity, null, "检测到您使用的客满满非官方版本，存在重大安全风险，请前往应用商店下载客满满官方版本。成功下载后务必先卸载再安装。", 0, "知道了");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
