/*
 * Builds a bottom sheet in code: a white vertical LinearLayout holding three centred text rows,
 * for password recovery, account recovery and cancel. Each row dismisses the dialog before it runs
 * its action, and the cancel row has no action. showDialog pins the window to the bottom at full
 * width before showing it; a plain show keeps the placement the theme gives.
 */
package com.meituan.epassport.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.manage.CustomerFindManagerLauncher;
import com.meituan.epassport.manage.forgot.view.EPassportFindPasswordActivity;

/**
 * The "forgot account or password" sheet at the bottom of the login screen: finding the password
 * (by the phone bound to the account) or the account (the account manager search).
 */
public class BottomDialog extends Dialog {

    private final Activity activity;

    public BottomDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFFFFFFF);
        addItem(sheet, "忘记密码", () -> activity.startActivity(new Intent(activity, EPassportFindPasswordActivity.class)));
        addItem(sheet, "忘记账号", () -> CustomerFindManagerLauncher.startCustomerFindManager(activity));
        addItem(sheet, "取消", null);
        setContentView(sheet);
    }

    private void addItem(LinearLayout sheet, String text, Runnable action) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        // Converts 14dp to pixels by screen density, so a density-3 screen gives 42 px; the int
        // cast drops any fraction.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> {
            // Dismissing first means the sheet is already closed when the next screen starts.
            dismiss();
            // A null action, as on the cancel row, only closes the sheet.
            if (action != null) {
                action.run();
            }
        });
        sheet.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showDialog() {
        Window window = getWindow();
        // The window settings are skipped when getWindow returns null, and the dialog then shows
        // where the theme places it.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }
}
