package com.meituan.epassport.base.thirdparty.miniprogram;

import androidx.fragment.app.FragmentActivity;

/**
 * The screen a mini program is opened from; the user comes back to it when done there.
 */
public interface MiniProgramListener {

    FragmentActivity getHostActivity();
}
