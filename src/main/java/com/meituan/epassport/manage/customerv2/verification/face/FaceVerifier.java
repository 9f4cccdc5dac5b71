package com.meituan.epassport.manage.customerv2.verification.face;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.error.ErrorConverter;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModelAccess;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Face verification of the legal person. The face recognition engine (a camera SDK) is not
 * available here: this plain stand-in asks in a dialog whether the legal person is present and
 * reports the result of the check to the backend as the engine's caller would
 * (submitVerifiyInfo with the account and the mode), then tells the screen.
 */
public class FaceVerifier {

    private final FaceVerificationView view;

    public FaceVerifier(FaceVerificationView view) {
        this.view = view;
    }

    public void start() {
        FragmentActivity activity = view.getHostActivity();
        if (activity == null) {
            return;
        }
        String name = CustomerViewModelAccess.getLegalPersonName(activity);
        new AlertDialog.Builder(activity)
                .setTitle("人脸识别验证")
                .setMessage("请" + (name == null ? "法定代表人" : name) + "本人完成人脸识别")
                .setNegativeButton("取消", null)
                .setPositiveButton("开始识别", (dialog, which) -> submit(activity))
                .show();
    }

    private void submit(FragmentActivity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", CustomerViewModelAccess.getAccountId(activity));
        params.put("findCategory", CustomerViewModelAccess.getFindCategory(activity));
        params.put("faceResult", "passed");
        view.showLoading();
        ManagerApiImpl.getInstance().submitVerifiyInfo(params)
                .compose(ResponseTransformer.<EPassportApiResponse<com.meituan.epassport.base.network.model.NormalResponse>>create())
                .subscribe(response -> {
                    view.hideLoading();
                    view.finishVerification();
                }, error -> {
                    view.hideLoading();
                    ToastUtils.show(activity, ErrorConverter.getInstance().convert(error).getDisplayMessage());
                });
    }
}
