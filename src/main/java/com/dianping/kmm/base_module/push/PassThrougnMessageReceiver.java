/*
 * Receives pass-through push messages and parses the "message" extra as JSON into pushJson. When
 * the app is in the foreground, startDialogActivity hands that JSON to NoticityDialogActivity;
 * otherwise showNotification posts a system notification whose tap intent, built by
 * createClickIntent, broadcasts to NotifyClickReceiver. onReceive must store context and pushJson
 * before either helper runs, since both read these fields rather than parameters.
 */
package com.dianping.kmm.base_module.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dianping.kmm.base.R;
import com.dianping.kmm.base_module.config.ActivityUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义广播-消息接收者 透传消息通/知，根据不同情况切换形式
 * 
 */
public class PassThrougnMessageReceiver extends BroadcastReceiver {

	JSONObject pushJson;
	public Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		// Broadcasts with other actions are ignored; a message that isn't valid JSON only prints a
		// stack trace.
		if ("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE".equals(intent.getAction())) {
			String message = intent.getStringExtra("message");
			try {

				pushJson = new JSONObject(message);
				// 根据应用状态决定弹出对话框还是通知
				if (ActivityUtils.isAppForeground(context)) {// 显示Activity
					startDialogActivity();

				} else {// 显示通知icon
					showNotification();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 弹出对话框
	 */
	private void startDialogActivity() {
		Intent intent = new Intent();
		intent.putExtra("json", pushJson.toString());
		intent.setClass(context, NoticityDialogActivity.class);
		// Needed because the receiver's context is not an Activity, and starting an activity from
		// such a context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 弹出小图标的提示
	 */
	NotificationManager notificationManager;

	public void showNotification() {
		// optString yields an empty string for a missing title or content, so the notification is
		// still built.
		String title = pushJson.optString("title");
		String content = pushJson.optString("content");

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this.context);

		builder.setTicker("有新消息");
		builder.setAutoCancel(true);

		// The pattern means a 0 ms delay, then 800 ms of vibration.
		builder.setVibrate(new long[] { 0, 800 });

		builder.setVisibility(Notification.VISIBILITY_PRIVATE);
		builder.setSmallIcon(R.drawable.loge);
		builder.setDefaults(Notification.DEFAULT_SOUND);// 设置提示音为系统默认的
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setPriority(Notification.PRIORITY_DEFAULT);// 优先级
		builder.setContentIntent(createClickIntent(pushJson));
		// A random id per message keeps each notification separate instead of replacing the
		// previous one.
		int random = new Random().nextInt(Integer.MAX_VALUE);
		notificationManager.notify(random, builder.build());
	}

	/**
	 * 构建广播
	 */
	public PendingIntent createClickIntent(JSONObject object) {
		PendingIntent pi = null;
		Intent intent = null;
		Bundle b = null;
		try {

			intent = new Intent();
			b = new Bundle();
			// A missing type defaults to 1, which NotifyClickReceiver handles with a toast.
			int notify_type = object.optInt("type", 1);
			b.putString("content", object.optString("content"));
			b.putInt("type", notify_type);

		} catch (Exception e) {

			e.printStackTrace();
		}

		intent.putExtras(b);
		intent.setClass(context, NotifyClickReceiver.class);
		intent.setAction("com.dianping.kmm.receiver.click.notify");
		// A new request code for each call keeps earlier notifications' PendingIntents alive.
		// FLAG_CANCEL_CURRENT cancels a matching one and builds a new one with these extras.
		pi = PendingIntent.getBroadcast(context, new Random().nextInt(Integer.MAX_VALUE), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		return pi;
	}

}
