/*
 * Full-screen dialog activity that shows the content of a pushed message, passed in as the "json"
 * string extra. onCreate inflates the layout, then binds views, fills the text and wires
 * listeners, in that order because the later steps use the views bound by findView.
 */
package com.dianping.kmm.base_module.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmm.base.R;

import org.json.JSONException;
import org.json.JSONObject;

// 消息内容显示对话框
public class NoticityDialogActivity extends Activity {
	private String TAG = getClass().getName();

	protected TextView tv_title;
	protected TextView tv_content;

	private TextView tv_left;
	private TextView tv_right;

	JSONObject jsonObject = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_noticity_dialog_layout);

		findView();
		initData();
		setListener();
	}

	private void findView() {
		tv_content = (TextView) findViewById(R.id.msg_text);
		tv_right = (TextView) findViewById(R.id.cancel_btn);
		tv_left = (TextView) findViewById(R.id.ok_btn);
	}

	private void setListener() {
		// Only the ok button has a listener, and it closes the dialog.
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Parses the "json" extra and shows its "content" field; if parsing fails or the field is
	 * missing, the stack trace is printed and the text stays as the layout set it.
	 */
	protected void initData() {
		String json = getIntent().getStringExtra("json");
		try {
			jsonObject = new JSONObject(json);
			tv_content.setText(jsonObject.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
