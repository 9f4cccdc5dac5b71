/*
 * Drives the e-license step of the customer account-finding flow. A tap on the next button asks
 * the presenter to verify. An API error with code 2029 that carries a QR code launches a mini
 * program with that code. The fragment keeps the returned sequence and a waitingForAuth flag, so
 * the onResume that follows the mini program asks the presenter to check the license. When that
 * check succeeds, the fragment resubmits verification with the sequence and then moves the host
 * flow forward. Account id and find category come from the activity-scoped CustomerViewModel, and
 * navigation goes through the host activity as a CustomerFlowHost.
 */
package com.meituan.epassport.manage.customerv2.verification.telicense;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.ElicenseQrCode;
import com.meituan.epassport.base.thirdparty.miniprogram.MiniProgramLauncher;
import com.meituan.epassport.base.thirdparty.miniprogram.MiniProgramLauncherImpl;
import com.meituan.epassport.base.thirdparty.miniprogram.MiniProgramListener;
import com.meituan.epassport.base.ui.basedialog.BaseDialog;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.customerv2.CustomerFlowHost;
import com.meituan.epassport.manage.customerv2.CustomerTrackHelper;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModelAccess;

import java.util.concurrent.TimeUnit;

/**
 * Serves as the TeLicenseView that receives presenter callbacks on the main thread. It also passes
 * itself to MiniProgramLauncherImpl as a MiniProgramListener.
 */
public class TeLicenseFragment extends BaseFragment implements MiniProgramListener, TeLicenseView {
    private CustomerFlowHost listener;
    private TeLicenseContract presenter;
    private MiniProgramLauncher miniProgramLauncher;
    private TextView preButton;
    private TextView nextButton;
    private BaseDialog dialog;
    /**
     * Holds the sequence that comes with the QR code. Only handleLicenseError sets it, and both
     * the license check and the final submit send it.
     */
    private String sequence;
    /**
     * True from the mini program launch until resubmitAfterAuth runs or a later verify error
     * clears it; onResume checks the license only while it is set. A failed license check leaves
     * it true, so each later resume checks again.
     */
    private boolean waitingForAuth = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and launcher are created before any view exists. onDestroy releases them
        // together.
        presenter = new TeLicensePresenter(this);
        miniProgramLauncher = new MiniProgramLauncherImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.customer_find_account_verification_license_layout, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CustomerFlowHost, otherwise this cast throws
        // ClassCastException.
        listener = (CustomerFlowHost) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindClicks();
    }

    private void bindViews(View rootView) {
        preButton = rootView.findViewById(ResourceIds.IdRes.pre_btn);
        nextButton = rootView.findViewById(ResourceIds.IdRes.next_btn);
    }

    private void bindClicks() {
        // throttleFirst lets the first tap through and drops further taps for one second. For
        // example, taps at 0 ms, 400 ms and 1200 ms give clicks at 0 ms and 1200 ms, which keeps a
        // double tap from starting two verify requests.
        RxView.clicks(preButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(this::onPreClick);
        RxView.clicks(nextButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(this::onNextClick);
    }

    private void onPreClick(Void aVoid) {
        if (listener != null) {
            listener.goBack();
        }
    }

    private void onNextClick(Void aVoid) {
        // A successful verify reply only hides loading. The step moves on through
        // handleLicenseError when the server answers with an error.
        presenter.requestVerify(CustomerViewModelAccess.getAccountId(getHostActivity()), CustomerViewModelAccess.getFindCategory(getHostActivity()));
        CustomerTrackHelper.trackEvent(getHostActivity(), "42252051", "c_merchant_040rjogi", "b_merchant_3vm40atx_mc");
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    @Override
    public void handleAccountError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // Code 2002 sends the flow back and also pops the top entry of the fragment back
            // stack. Other ApiException codes show the server message, and errors that are not
            // ApiException produce no feedback here.
            if (apiException.getCode() == 2002) {
                if (listener != null) {
                    listener.goBack();
                    getFragmentManager().popBackStack();
                }
            } else {
                ToastUtils.showToast(getContext(), apiException.getErrorMessage());
            }
        }
    }

    @Override
    public void handleLicenseError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // 2029 carries the QR code data needed to open the e-license mini program
            if (apiException.getCode() == 2029) {
                ElicenseQrCode elicenseQrCode = apiException.getData().getElicenseQrCode();
                // Without QR data there is nothing to launch, so the message is shown and polling
                // stays off.
                if (elicenseQrCode != null) {
                    sequence = elicenseQrCode.getSequence();
                    waitingForAuth = true;
                    // The flag and sequence are set before the launch so that the onResume on
                    // return finds them.
                    miniProgramLauncher.launch(elicenseQrCode.getMiniProgramId(), elicenseQrCode.getQrCodeStr(), 0);
                } else {
                    ToastUtils.showToast(getContext(), apiException.getErrorMessage());
                    waitingForAuth = false;
                }
            } else {
                ToastUtils.showToast(getContext(), apiException.getErrorMessage());
                waitingForAuth = false;
            }
        }
    }

    @Override
    public void resubmitAfterAuth() {
        // Clearing the flag first keeps the next onResume from checking the license again while
        // the submit is pending.
        waitingForAuth = false;
        presenter.submitVerify(CustomerViewModelAccess.getAccountId(getHostActivity()), CustomerViewModelAccess.getFindCategory(getHostActivity()), sequence);
    }

    @Override
    public void showUnlicensedDialog(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // Code 2051 dismisses and replaces any dialog already showing, so repeated failures
            // leave one dialog. Other codes only show a toast.
            if (apiException.getCode() == 2051) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new BaseDialog.Builder<>()
                        .setTitle("未获取电子营业执照信息")
                        .setContent("请确认电子营业执照是否已授权，如未授权，请先进行授权操作")
                        .addButton("取消", 0, new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onClick(BaseDialog dialog) {

                            }
                        }).addButton("我已授权", 0, new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onClick(BaseDialog dialog) {
                                // Checks the license again with the stored sequence, without
                                // reopening the mini program.
                                presenter.requestLicense(sequence);
                            }
                        }).addButton("去授权", 1, new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onClick(BaseDialog dialog) {
                                // Restarts from the verify request, which on another 2029 reply
                                // launches the mini program again with a new sequence.
                                presenter.requestVerify(CustomerViewModelAccess.getAccountId(getHostActivity()), CustomerViewModelAccess.getFindCategory(getHostActivity()));
                                CustomerTrackHelper.trackEvent(getHostActivity(), "42252051", "c_merchant_040rjogi", "b_merchant_3vm40atx_mc");
                            }
                        }).build();
                dialog.show(getHostActivity());
            } else {
                ToastUtils.showToast(getContext(), apiException.getErrorMessage());
            }
        }
    }

    @Override
    public void onVerified() {
        if (listener != null) {
            listener.goForward();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Exposure is tracked on every start, including each return from the mini program.
        CustomerTrackHelper.trackExposure(getHostActivity(), "c_merchant_040rjogi", "c_merchant_040rjogi", "b_merchant_d9iijej7_mv");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the mini program: check whether the license was authorized
        if (!TextUtils.isEmpty(sequence) && waitingForAuth) {
            presenter.requestLicense(sequence);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the launcher and cancelling requests here stops late replies from calling into
        // this fragment after it is destroyed.
        miniProgramLauncher.release();
        presenter.onDestroy();
    }
}
