package com.meituan.epassport.base.manage;

/**
 * The host's account manager, as {@link AccountManagerHolder} hands it out.
 */
public interface EpassportAccountManager {
}
