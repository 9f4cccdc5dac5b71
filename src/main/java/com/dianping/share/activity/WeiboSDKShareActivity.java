/*
 * Activity that starts a Weibo share from content staged in WeiboShareHelper's static fields, then
 * reports the outcome to the static shareResultListener and as a RESULT_OK result intent. onCreate
 * consumes shareHolder and starts the share. When Weibo returns, onNewIntent passes the intent to
 * the share API with this activity as the e.a handler, whose onResponse reports and finishes. The
 * listener is cleared after each report.
 */
package com.dianping.share.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dianping.app.DPActivity;
import com.dianping.share.util.ShareToastUtil;
import com.dianping.share.thirdparty.weibo.WeiboShareHelper;
import com.jla.share.R;
import com.sina.weibo.sdk.api.share.c;
import com.sina.weibo.sdk.api.share.e;
import com.sina.weibo.sdk.api.share.f;

public class WeiboSDKShareActivity extends DPActivity implements e.a {
    private String gaUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no staged content there is nothing to share, so the activity ends without setting a
        // result.
        if (WeiboShareHelper.shareHolder == null) {
            ShareToastUtil.showToast(this, "分享内容为空");
            finish();
            return;
        }
        if (!WeiboShareHelper.isWeiboAvailable(this, true)
                || !WeiboShareHelper.share(this, WeiboShareHelper.shareHolder.title, WeiboShareHelper.shareHolder.desc,
                        WeiboShareHelper.shareHolder.webUrl, WeiboShareHelper.shareHolder.imageUrl)) {
            // Weibo is unavailable or the share did not start, so report fail. Execution continues
            // past finish() to the lines below, where shareHolder is still non-null.
            Intent intent = new Intent();
            intent.putExtra("shareChannel", "新浪微博");
            if (WeiboShareHelper.shareResultListener != null) WeiboShareHelper.shareResultListener.onShareResult("新浪微博", "fail");
            intent.putExtra("shareResult_new", "fail");
            WeiboShareHelper.shareResultListener = null;
            setResult(RESULT_OK, intent);
            finish();
        }
        gaUserInfo = WeiboShareHelper.shareHolder.gaUserInfo;
        // Clearing the static holder keeps a later launch from resending the same content.
        WeiboShareHelper.shareHolder = null;

    }

    @Override
    protected int activityTheme() {
        return R.style.Theme_DianpingNoTitle;
    }

  @Override
  protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
      // 来接收微博客户端返回的数据
      f weiboApi = WeiboShareHelper.getWeiboShareApi(this);
      if (weiboApi != null) {
          weiboApi.a(intent, this);
      }
  }

  @Override
  public void onResponse(c baseResponse) {
      Intent intent = new Intent();
      intent.putExtra("shareChannel", "新浪微博");
      // 0: success, 1: cancel, 2: fail
      switch (baseResponse.b) {
      case 0:
          if (WeiboShareHelper.shareResultListener != null) WeiboShareHelper.shareResultListener.onShareResult("新浪微博", "success");
          intent.putExtra("shareResult_new", "success");
          break;
      case 1:
          if (WeiboShareHelper.shareResultListener != null) WeiboShareHelper.shareResultListener.onShareResult("新浪微博", "cancel");
          intent.putExtra("shareResult_new", "cancel");
          break;
      case 2:
          if (WeiboShareHelper.shareResultListener != null) WeiboShareHelper.shareResultListener.onShareResult("新浪微博", "fail");
          intent.putExtra("shareResult_new", "fail");
          break;
      // Any other value leaves shareResult_new unset, so the caller sees only shareChannel.
      default:
          break;
      }
      // Clearing the listener keeps a stale callback from receiving a later share's result.
      WeiboShareHelper.shareResultListener = null;

      // RESULT_OK is returned for every outcome; the real outcome is carried in shareResult_new.
      setResult(RESULT_OK, intent);
      finish();
  }
}
