package com.meituan.epassport.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the account component's own activities.
 */
public class BaseActivity extends AppCompatActivity {
}
