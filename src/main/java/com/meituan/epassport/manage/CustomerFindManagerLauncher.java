/*
 * Opens the customer-find manager screen by starting CustomerFindManagerActivity from the caller's
 * context with an explicit Intent that carries no extras.
 */
package com.meituan.epassport.manage;

import android.content.Context;
import android.content.Intent;

import com.meituan.epassport.manage.customerv2.CustomerFindManagerActivity;

public class CustomerFindManagerLauncher {

    public static void startCustomerFindManager(Context context) {
        Intent intent = new Intent(context, CustomerFindManagerActivity.class);
        context.startActivity(intent);
    }
}
