/*
 * Sends analytics events through AnalyticsTracker, attaching customer data to each one. Every call
 * builds a new map nested under "custom" that holds the activity-scoped check type and account id,
 * plus a result for trackEventWithResult. Because the values are read at call time, events reflect
 * whatever the shared view model holds when they are logged. For check type 1, account id "a1" and
 * result 0, the extra parameters are {"custom": {"customer_type": 1, "customer_ID": "a1",
 * "result": 0}}.
 */
package com.meituan.epassport.manage.customerv2;

import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.base.track.AnalyticsTracker;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModelAccess;

import java.util.HashMap;

/**
 * 埋点帮助类
 */
public class CustomerTrackHelper {

  public static void trackSimpleEvent(FragmentActivity activity,String action,String label) {
    AnalyticsTracker.logSimpleEvent(action,label,buildCustomParams(activity));
  }

  public static void trackEvent(FragmentActivity activity, String category, String action,
      String label) {
    AnalyticsTracker.logEvent(category, action, label, buildCustomParams(activity));
  }

  /**
   * Same as trackEvent, except the custom parameters also carry the given result under the key
   * "result".
   */
  public static void trackEventWithResult(FragmentActivity activity, String category,
    String action,
    String label,int result) {
    AnalyticsTracker.logEvent(category, action, label, buildCustomParamsWithResult(activity,result));
  }

  public static void trackExposure(FragmentActivity activity, String category, String action,
      String label) {
    AnalyticsTracker.logExposure(category, action, label, buildCustomParams(activity));
  }

  /**
   * The customer values sit one level down under the key "custom" and not at the top of the map.
   */
  private static HashMap<String, Object> buildCustomParams(FragmentActivity activity) {
    HashMap<String, Object> topParams = new HashMap<>();
    HashMap<String, Object> customParams = new HashMap<>();
    customParams.put("customer_type",
        CustomerViewModelAccess.getCheckType(activity));
    customParams.put("customer_ID",
        CustomerViewModelAccess.getAccountId(activity));

    topParams.put("custom", customParams);
    return topParams;
  }

  /**
   * Builds the same two entries as buildCustomParams and adds the result beside them.
   */
  private static HashMap<String, Object> buildCustomParamsWithResult(FragmentActivity activity, int result) {
    HashMap<String, Object> topParams = new HashMap<>();
    HashMap<String, Object> customParams = new HashMap<>();
    customParams.put("customer_type",
            CustomerViewModelAccess.getCheckType(activity));
    customParams.put("customer_ID",
            CustomerViewModelAccess.getAccountId(activity));
    customParams.put("result", result);

    topParams.put("custom", customParams);
    return topParams;
  }
}
