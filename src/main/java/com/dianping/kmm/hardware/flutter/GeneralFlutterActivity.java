/*
 * Hosts the Flutter UI and wires native services to it. configureFlutterEngine creates the channel
 * handler. onPostCreate then gives the Flutter MApi bridge the application's MApi service, starts
 * Pike when a PikeConfig is set and forwards each received message to Dart. It also runs an
 * upgrade check when an UpgradeConfig is set. onDestroy stops Pike under the same condition used
 * to start it. HardwareHelper must be initialised before onPostCreate, because these steps ask it
 * for configuration and its getInstance throws otherwise.
 */
package com.dianping.kmm.hardware.flutter;

import android.content.Intent;
import android.os.Bundle;

import com.dianping.kmm.base.AppResources;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.pike.PikeMessageFormatter;
import com.dianping.kmm.hardware.initial.HardwareHelper;
import com.dianping.kmm.hardware.pike.PikeManager;
import com.dianping.kmm.hardware.upgrade.UpgradeChecker;
import com.dianping.kmm.hardware.utils.DebugFloatView;
import com.dianping.sdk.pike.message.ReceivedMessage;
import com.sankuai.kmm_flutter_mapi.FlutterMapiBridge;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;

import org.json.JSONObject;

public class GeneralFlutterActivity extends FlutterActivity {

    private FlutterChannelHandler channelHandler;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Debug builds get a floating debug view attached on top of this activity.
        if (com.dianping.kmm.base.lib.DeviceInfo.isDebug()) {
            DebugFloatView debugFloatView = new DebugFloatView(this, AppResources.drawable.base_icon_debug_setting);
            debugFloatView.attachToActivity(this);
        }
    }



    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The Pike callback set in onPostCreate sends through this handler, so it relies on the
        // engine being configured before then.
        this.channelHandler = FlutterChannelHandler.create(
                this,
                flutterEngine.getDartExecutor().getBinaryMessenger()
        );
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Static assignment shared by every user of the Flutter MApi bridge, pointing it at the
        // application's MApi service.
        FlutterMapiBridge.mapiService = BasicApplication.getInstance().getMApiService();

        // Start Pike
        if (HardwareHelper.getInstance().getPikeConfig() != null) {
            PikeManager.getInstance().setAliasAndStart();
            PikeManager.getInstance().setMessageCallback(new PikeManager.MessageCallback() {
                @Override
                public void onMessages(final List<ReceivedMessage> list) {
                    // Each message's content bytes become JSON and go to Dart as a string under
                    // pikeMessage. The send is posted to the UI thread because the callback may
                    // arrive on another thread, and the channel must be used from the main thread.
                    if (list.size() > 0) {
                        for (ReceivedMessage item : list) {

                            final JSONObject json = PikeMessageFormatter.bytesToJson(item.getContent());
                            System.out.println("Pike接收到数据" + json.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("向Flutter发送数据" + json.toString());
                                    channelHandler.invokeFlutterMethod("pikeMessage", json.toString());
                                }
                            });
                        }
                    }
                }
            });
        }

        // Upgrade check
        if (HardwareHelper.getInstance().getUpgradeConfig() != null) {
            UpgradeChecker.checkUpgrade();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop Pike
        if (HardwareHelper.getInstance().getPikeConfig() != null) {
            // Guarded the same way as the start in onPostCreate, so activities without a
            // PikeConfig never touch PikeManager here.
            PikeManager.getInstance().stopClient();
        }
    }

}
