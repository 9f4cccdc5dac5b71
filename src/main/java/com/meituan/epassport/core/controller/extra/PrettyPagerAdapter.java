/*
 * Variant of the default login pager with alternate layouts and tab titles, which always reads an
 * international code for mobile login. Its mobile binding skips the parent's visibility toggle on
 * the code view. Its tenant hook also hides the tenant container and divider.
 */
package com.meituan.epassport.core.controller.extra;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.epassport.R;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;

public class PrettyPagerAdapter extends DefaultPagerAdapter {

    public PrettyPagerAdapter(PagerCallback callback) {
        super(callback);
        // Overwrites this instance's own title array, so other adapters keep the default titles.
        tabTitles[0] = "密码登录    ";
        tabTitles[1] = "验证码登录";
    }

    @Override
    protected int getAccountLayoutRes() {
        return R.layout.pretty_account_login;
    }

    @Override
    protected int getMobileLayoutRes() {
        return R.layout.pretty_mobile_login;
    }

    @Override
    protected MobileLoginInfo buildMobileInfo() {
        MobileLoginInfo loginInfo = new MobileLoginInfo();
        // Drops the first character and parses the rest: "+86" becomes "86", which becomes 86.
        // Text that is not a number after the first character throws NumberFormatException.
        loginInfo.setInterCode(Integer.parseInt(internationalCodeView.getText().toString().substring(1)));
        loginInfo.setSmsCode(smsInput.getText().toString());
        loginInfo.setMobile(phoneInput.getText().toString());
        loginInfo.setPartType(LoginModeResolver.isErpMode(loginType) ? 0 : 1);
        return loginInfo;
    }

    @Override
    protected void bindMobileViews(LinearLayout parent) {
        // super is not called, so the code view keeps its layout visibility and clicks go to this
        // class's submitMobile.
        mobileSubmitButton = parent.findViewById(R.id.mobile_controller_btn);
        internationalCodeView = parent.findViewById(R.id.international_code);
        smsInput = parent.findViewById(R.id.sms_code);
        phoneInput = parent.findViewById(R.id.phone_number);
        mobileSubmitButton.setOnClickListener(this::submitMobile);
    }

    private void submitMobile(View view) {
        if (isMobileSubmitEnabled()) {
            callback.onMobileLogin(buildMobileInfo());
        }
    }

    @Override
    protected void setTenantVisibility(ViewGroup parent, int tenantVisibility) {
        // Both views must exist in the account layout, or findViewById returns null here.
        parent.findViewById(R.id.tenant_container).setVisibility(tenantVisibility);
        parent.findViewById(R.id.tenant_line).setVisibility(tenantVisibility);
    }
}
