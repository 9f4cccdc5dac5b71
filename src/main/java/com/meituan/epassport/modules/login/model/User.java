package com.meituan.epassport.modules.login.model;

import com.meituan.epassport.base.network.model.TokenBaseModel;

/**
 * A signed-in user as the sign-in replies give it: the token pair and account of
 * {@link TokenBaseModel}; a weak password is one the user is asked to change.
 */
public class User extends TokenBaseModel {

    public boolean isWeakPassword() {
        return getNeedChange() != null && getNeedChange().isNeedChangePassword();
    }

    public void setWeakPassword(boolean weakPassword) {
        if (getNeedChange() == null) {
            setNeedChange(new NeedChange());
        }
        getNeedChange().setNeedChangePassword(weakPassword);
    }
}
