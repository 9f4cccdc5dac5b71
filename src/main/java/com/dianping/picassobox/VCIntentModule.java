/*
 * Lets script code open a URI-based screen and get its reply, and lets a screen send a reply back.
 * openSchemeForResult launches an ACTION_VIEW intent with request code 101 and registers a result
 * listener on the host. setResult runs in the opened screen and stores its arguments as a JSON
 * string under ResultData, which the listener parses back into the callback's object.
 */
package com.dianping.picassobox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.Keep;
import android.text.TextUtils;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.callback.JsCallback;
import com.dianping.picassocontroller.vc.PicassoController;
import com.dianping.picassocontroller.vc.PicassoHost;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@JsModule(stateful = true)
public class VCIntentModule {

    private static final int REQ_OPENSCHEME_FOR_RESULT = 101;

    @Keep
    @JsMethod(name = "openSchemeForResult")
    public void openSchemeForResult(PicassoController controller, JSONObject args, final JsCallback callback) {
        // Only a PicassoHost can receive activity results, so any other controller gets an error
        // callback at once.
        if (controller instanceof PicassoHost) {

            final PicassoHost controller1 = (PicassoHost) controller;
            String scheme = args.optString("scheme");
            String reqData = args.optString("info");
            boolean external = args.optBoolean("external");

            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(scheme);
                i.setData(uri);
                if (!TextUtils.isEmpty(reqData)) {
                    i.putExtra("IntentData", reqData);
                }
                // Unless external is true, the intent is limited to this app's own package, so
                // only its activities can handle the scheme.
                if (!external) {
                    i.setPackage(controller.getContext().getPackageName());
                }
                // The listener is registered before the launch so it is in place when the result
                // returns. It ignores other request codes and does not check resultCode, so a
                // screen closed without a reply still gives an empty object.
                controller1.setActivityResultListener(new PicassoHost.ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == REQ_OPENSCHEME_FOR_RESULT) {
                            String resultStr = data != null ? data.getStringExtra("ResultData") : null;
                            if (resultStr == null) {
                                callback.onSuccess(new JSONObject());
                                return;
                            }
                            try {
                                callback.onSuccess(new JSONObject(resultStr));
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                callback.onSuccess(new JSONObject());
                            }
                        }
                    }
                });
                ((Activity) controller.getContext()).startActivityForResult(i, REQ_OPENSCHEME_FOR_RESULT);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Failures end here with a null error, such as a context that is not an Activity
                // or no activity able to handle the intent.
                callback.onError(null);
            }

        } else {
            callback.onError(new JSONBuilder().put("errMsg", "Only support in PicassoVCHost").toJSONObject());
        }
    }

    @Keep
    @JsMethod(name = "setResult")
    public void setResult(PicassoController controller, JSONObject args, JsCallback callback){
        if(controller.getContext() instanceof  Activity){
            Intent intent = new Intent();
            // With null args the result intent carries no ResultData, and the opener reads that as
            // an empty object.
            if(args != null){
                intent.putExtra("ResultData", args.toString());
            }
            ((Activity) controller.getContext()).setResult(Activity.RESULT_OK, intent);
            callback.onSuccess(null);
        }else{
            callback.onError(new JSONBuilder().put("errMsg", "Only support in Activity").toJSONObject());
        }
    }

}
