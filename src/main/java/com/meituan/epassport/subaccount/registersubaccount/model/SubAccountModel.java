package com.meituan.epassport.subaccount.registersubaccount.model;

import com.meituan.epassport.base.network.model.TokenBaseModel;

/**
 * The sub-account the server created: its account (id, login, name) in the shape of a sign-in
 * result, which is what the pages that asked for it read back.
 */
public class SubAccountModel extends TokenBaseModel {
}
