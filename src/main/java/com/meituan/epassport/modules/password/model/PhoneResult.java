package com.meituan.epassport.modules.password.model;

import com.meituan.epassport.modules.login.model.SendSmsResult;

/**
 * Reply to a code sent to the phone of an account (its masked phone).
 */
public class PhoneResult extends SendSmsResult {
}
