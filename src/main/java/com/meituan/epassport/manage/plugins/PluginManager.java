package com.meituan.epassport.manage.plugins;

import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.base.network.model.TokenBaseModel;

/**
 * Hooks the host can use to take over the result of an account management screen: a hook that
 * returns true has handled the result, and the screen then does nothing more; by default every
 * hook returns false and the screen shows its own message and closes.
 */
public class PluginManager {

    private static volatile PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * Null restores the default hooks.
     */
    public static void setInstance(PluginManager plugins) {
        instance = plugins == null ? new PluginManager() : plugins;
    }

    /**
     * The hooks of the add-account screen.
     */
    public static PluginManager accountPlugin() {
        return instance;
    }

    /**
     * The hooks of the bind-phone screens.
     */
    public static PluginManager bindPlugin() {
        return instance;
    }

    public boolean handleAddAccountSuccess(FragmentActivity activity, TokenBaseModel model) {
        return false;
    }

    public boolean handleAddAccountError(FragmentActivity activity, Throwable error) {
        return false;
    }

    public boolean handleBindSuccess(FragmentActivity activity, String phone, String interCode) {
        return false;
    }

    public boolean handleBindError(FragmentActivity activity, Throwable error) {
        return false;
    }

    public boolean handleChangeError(FragmentActivity activity, Throwable error) {
        return false;
    }

    public boolean onOldSmsError(FragmentActivity activity, Throwable error) {
        return false;
    }

    public boolean onNewSmsError(FragmentActivity activity, Throwable error) {
        return false;
    }

    public boolean onVerifyError(FragmentActivity activity, Throwable error) {
        return false;
    }

    public boolean onBindPhoneError(FragmentActivity activity, Throwable error) {
        return false;
    }

    public boolean onBindSuccess(FragmentActivity activity, String phone, String interCode) {
        return false;
    }
}
