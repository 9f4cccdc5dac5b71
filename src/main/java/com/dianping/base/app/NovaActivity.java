package com.dianping.base.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dianping.app.DPActivity;
import com.dianping.base.widget.CustomTitleBar;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.base.widget.RightTitleButton;

/**
 * Base of the old screens with a title bar: the bar the screen makes in initCustomTitle stands
 * above the content the screen sets.
 */
public class NovaActivity extends DPActivity {

    private CustomTitleBar titleBar;
    private ProgressDialog progressDialog;
    protected RightTitleButton titleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = initCustomTitle();
    }

    /**
     * The screen's title bar (by default the standard one with a back button).
     */
    protected CustomTitleBar initCustomTitle() {
        return CustomTitleBar.create(this, CustomTitleBar.STYLE_DEFAULT);
    }

    public CustomTitleBar getTitleBar() {
        return titleBar;
    }

    /** The screen's name in the statistics (null: its class name is used). */
    public String getPageName() {
        return null;
    }

    /** Whether a shadow line runs under the title bar. */
    protected boolean needTitleBarShadow() {
        return true;
    }

    /**
     * Shows a text button at the right of the title bar.
     */
    public void setTitleButton(String text, View.OnClickListener listener) {
        if (titleButton == null) {
            titleButton = new RightTitleButton(this);
        }
        titleButton.setText(text);
        titleButton.setOnClickListener(listener);
        if (titleBar != null) {
            titleBar.setRightView(titleButton);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (titleBar == null || titleBar.getVisibility() == View.GONE) {
            super.setContentView(view);
            return;
        }
        if (titleBar.getParent() != null) {
            ((ViewGroup) titleBar.getParent()).removeView(titleBar);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (needTitleBarShadow()) {
            View shadow = new View(this);
            shadow.setBackgroundColor(0x1F000000);
            root.addView(shadow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }

    /**
     * Hides the title bar; content set afterwards fills the screen.
     */
    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * A query parameter of the data URI, else the string extra of that name.
     */
    public String getStringParam(String name) {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String value = uri == null || uri.isOpaque() ? null : uri.getQueryParameter(name);
        return value != null ? value : intent.getStringExtra(name);
    }

    /**
     * A query parameter of the data URI or a string extra ("true" or "1"), else the boolean extra of
     * that name.
     */
    public boolean getBooleanParam(String name) {
        Uri uri = getIntent().getData();
        String value = uri == null || uri.isOpaque() ? null : uri.getQueryParameter(name);
        Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get(name);
        value = value == null && extra instanceof String ? (String) extra : value;
        return value != null ? "true".equalsIgnoreCase(value) || "1".equals(value) : getIntent().getBooleanExtra(name, false);
    }

    /**
     * A query parameter of the data URI, else the int extra of that name (0 when neither is there).
     */
    public int getIntParam(String name) {
        Uri uri = getIntent().getData();
        String value = uri == null || uri.isOpaque() ? null : uri.getQueryParameter(name);
        try {
            return value != null ? Integer.parseInt(value) : getIntent().getIntExtra(name, 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A dialog with the title, the message and up to two buttons (a button with empty text is left
     * out).
     */
    public void showSimpleAlertDialog(String title, String message, String positiveText,
                                      DialogInterface.OnClickListener positiveListener, String negativeText,
                                      DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message);
        if (positiveText != null && !positiveText.isEmpty()) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null && !negativeText.isEmpty()) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.show();
    }

    /** The title bar shows the screen's title. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    public MApiService mapiService() {
        return BasicApplication.getInstance().getMApiService();
    }

    /**
     * A spinner with the message; backing out of it cancels it and calls onProgressDialogCancel.
     */
    public void showProgressDialog(String message) {
        dismissDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onProgressDialogCancel();
            }
        });
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void onProgressDialogCancel() {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
