/*
 * Hosts a Flutter page and bridges native events into it. onPostCreate builds
 * FlutterBridgeInitializer and a JSON message channel; onResume and onPause attach and detach the
 * shake sensor and the Pike listener, and Pike messages are turned into JSON and pushed to Dart
 * through sendToFlutter. The launch URI decides the initial route and whether back presses are
 * ignored. flutterHelper and messageChannel exist only after onPostCreate, so the later callbacks
 * depend on it having run.
 */
package com.dianping.kmm;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.kmm.base.common.widget.StatusBarHelper;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.pike.PikeManager;
import com.dianping.kmm.base.pike.PikeMessageFormatter;
import com.dianping.sdk.pike.message.ReceivedMessage;
import com.dianping.util.Logger;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;

import java.util.List;

import org.json.JSONObject;

public class KmmFlutterActivity extends FlutterActivity {

    private FlutterBridgeInitializer flutterHelper;
    /**
     * Both sensor fields stay null outside debug builds, which makes onResume and onPause skip the
     * sensor.
     */
    private SensorEventListener sensorListener;
    private SensorManager sensorManager;
    /**
     * Created in onPostCreate; sendToFlutter throws a NullPointerException if called before that.
     */
    private BasicMessageChannel messageChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.kmm_background_white));
        Statistics.disableAutoPVPD(AppUtil.generatePageInfoKey(this));
        initShakeDebug();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        flutterHelper = new FlutterBridgeInitializer();
        flutterHelper.registerCallbacks(savedInstanceState, this, this, getFlutterEngine());

        BinaryMessenger messenger = getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // The channel name and JSON codec must match the ones the Dart side uses, or it cannot
        // read what is sent here.
        messageChannel = new BasicMessageChannel(
                messenger,
                "kmm_flutter_basic_message_channel",
                JSONMessageCodec.INSTANCE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        flutterHelper.onEngineAttached(this, getFlutterEngine());
        if (sensorManager != null && sensorListener != null) {
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
        // A fresh listener is set on every resume and cleared in onPause, so it is installed only
        // while this page is in the foreground.
        PikeManager.getInstance().setListener(new PikeManager.MessageListener() {
            @Override
            public void onMessages(List<ReceivedMessage> messages) {
                Logger.debug("Pike", "pike === onDelegateReceived === ");
                // Only the first message of each batch is converted and sent; an empty list sends
                // nothing.
                if (messages.size() > 0) {
                    JSONObject nativeSendObj = PikeMessageFormatter.toFlutterMessage(messages.get(0).getContent());
                    Logger.debug("Pike", "pike === NativeSendObj: " + nativeSendObj.toString());
                    sendToFlutter(nativeSendObj);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        PikeManager.getInstance().setListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.meituan.android.privacy.aop.a.a();
        super.onActivityResult(requestCode, resultCode, data);
        flutterHelper.onActivityResult(requestCode, resultCode, data, this);
        com.meituan.android.privacy.aop.a.b();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterHelper.onActivityAttached(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // The URI is matched as a plain substring, so "forbiddenBack=1" anywhere, even inside
        // "forbiddenBack=10", swallows the press; a null intent throws inside the try, is caught,
        // and back proceeds normally.
        try {
            Uri scheme = intent.getData();
            if (scheme != null) {
                String schemeStr = scheme.toString();
                if (schemeStr.contains("forbiddenBack=1")) {
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public SplashScreen provideSplashScreen() {
        return FlutterBridgeInitializer.createSplashScreen();
    }

    @Override
    public String getInitialRoute() {
        if (getIntent() != null && getIntent().getData() != null) {
            String page = getIntent().getData().getQueryParameter("page");
            if (!TextUtils.isEmpty(page)) {
                return getIntent().getData().toString();
            }
        }
        return super.getInitialRoute();
    }

    /**
     * flutter 调试页面调起
     */
    private void initShakeDebug() {
        if (!DeviceInfo.isDebug()) {
            return;
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                final float[] values = event.values;

                // Each axis is checked on its own against 19 m/s²; the reading includes gravity,
                // about 9.8 at rest, so only a hard shake crosses it: values (2, -20.5, 3) give y
                // = 20.5 and open the debug page. Every reading above the limit starts the
                // activity again, so one shake can launch it several times.
                float x = Math.abs(values[0]);
                float y = Math.abs(values[1]);
                float z = Math.abs(values[2]);
                if (x > 19.0 || y > 19.0 || z > 19.0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://debugactivity"));
                    startActivity(i);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }
    public void sendToFlutter(JSONObject obj) {
        messageChannel.send(obj);
    }
}
