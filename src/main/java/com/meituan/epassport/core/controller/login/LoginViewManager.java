package com.meituan.epassport.core.controller.login;

import android.view.ViewGroup;

import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.controller.extra.DefaultPagerAdapter;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;

/**
 * The login form with the default pages ({@link DefaultPagerAdapter}) in the screen's mode.
 */
public class LoginViewManager extends LoginViewController {

    protected LoginViewManager(ControllerView<BizApiResponse<User>> owner, ViewGroup root) {
        super(owner, root, owner.mode());
    }

    /**
     * Makes the form and hands it to the screen (addControllerView).
     */
    public static LoginViewManager create(ControllerView<BizApiResponse<User>> owner, ViewGroup root) {
        return new LoginViewManager(owner, root);
    }

    @Override
    protected DefaultPagerAdapter createAdapter() {
        return new DefaultPagerAdapter(this);
    }

    /** Same as {@link #onPause()}. */
    public void pause() {
        onPause();
    }

    /** Same as {@link #onDestroy()}. */
    public void destroy() {
        onDestroy();
    }
}
