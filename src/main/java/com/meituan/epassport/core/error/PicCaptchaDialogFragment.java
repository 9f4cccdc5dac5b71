/*
 * Shows a dialog that downloads an image captcha for a token and a verify event taken from the
 * fragment arguments, lets the user type the answer, and hands a non-empty answer to the
 * registered callback before dismissing. onCreate must inject apiService before onCreateDialog
 * starts the first download. Each download switches the content between a spinner, the image and
 * an error text, and tapping the image or the error text downloads again. Confirm clicks are wired
 * in onShow; they read the input field and reach the callback through captchaSubject, whose
 * subscriber is set up in onCreateDialog.
 */
package com.meituan.epassport.core.error;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.R;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.network.ResultSubscriber;
import com.meituan.epassport.network.api.ApiService;
import com.meituan.epassport.base.error.ApiException;
import com.meituan.epassport.base.utils.ToastUtils;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;

public class PicCaptchaDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {

    private ImageView captchaImage;
    private EditText captchaInput;
    private TextView errorView;
    /**
     * Carries confirmed answers from the positive-button pipeline in onShow to the subscriber in
     * onCreateDialog, which calls callback and then dismisses.
     */
    private final rx.subjects.PublishSubject<String> captchaSubject = rx.subjects.PublishSubject.create();
    /**
     * Receives the typed answer; it may stay null, in which case a confirm only dismisses the
     * dialog.
     */
    private rx.functions.Func1<String, Void> callback;
    /**
     * Set by the injector in onCreate; loadCaptcha uses it, so it is null until onCreate has run.
     */
    ApiService apiService;
    private View loadingView;

    /**
     * message must be a string resource id, because onCreateDialog passes it to setMessage(int);
     * verifyEvent and captchaToken go unchanged to getCaptcha.
     */
    public static PicCaptchaDialogFragment newInstance(int message, int verifyEvent, String captchaToken) {
        PicCaptchaDialogFragment fragment = new PicCaptchaDialogFragment();
        Bundle args = new Bundle();
        args.putInt("message", message);
        args.putInt("verify_event", verifyEvent);
        args.putString("captcha_token", captchaToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectManager.getInstance(getActivity()).inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.biz_dialog_entry_image_content);
        String captchaToken = null;
        // Without arguments the token stays null and the event stays 0, so no captcha is loaded
        // and no tap handlers are attached.
        int verifyEvent = 0;
        if (getArguments() != null) {
            builder.setMessage(getArguments().getInt("message"));
            captchaToken = getArguments().getString("captcha_token");
            verifyEvent = getArguments().getInt("verify_event");
        }
        View contentView = this.getActivity().getLayoutInflater().inflate(R.layout.biz_dialog_captcha, null);
        // Both buttons get null listeners here; onShow gives the positive button its own click
        // handling, so an empty answer can keep the dialog open.
        builder.setView(contentView).setPositiveButton(R.string.biz_dialog_confirm, null)
                .setNegativeButton(R.string.biz_dialog_cancel, null);

        captchaImage = (ImageView) contentView.findViewById(R.id.captcha_image);
        loadingView = contentView.findViewById(R.id.biz_captcha_loading_progress);
        errorView = (TextView) contentView.findViewById(R.id.captcha_error);
        captchaInput = (EditText) contentView.findViewById(R.id.captcha);

        if (!TextUtils.isEmpty(captchaToken)) {
            final String token = captchaToken;
            final int event = verifyEvent;
            // tapping the image or the error text reloads the captcha
            RxView.clicks(captchaImage).subscribe(new rx.functions.Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    loadCaptcha(token, event);
                }
            });
            RxView.clicks(errorView).subscribe(new rx.functions.Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    loadCaptcha(token, event);
                }
            });
            // First download; later ones come only from taps on the image or the error text.
            loadCaptcha(captchaToken, verifyEvent);
        }

        final AlertDialog dialog = builder.create();
        // An AlertDialog's buttons exist only once it is shown, so their wiring waits for onShow.
        dialog.setOnShowListener(this);
        // Empty strings are dropped here as well as before the subject is fed; an answer that
        // passes goes to callback, and then the dialog is dismissed.
        captchaSubject.filter(new rx.functions.Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String s) {
                if (callback != null) {
                    callback.call(s);
                }
                dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback, so an answer that arrives after destruction only dismisses.
        callback = null;
    }

    private void loadCaptcha(String token, int mVerifyEvent) {
        // The request runs on the io scheduler, and its results are delivered on the main thread,
        // where the views are touched.
        apiService.getCaptcha(token, mVerifyEvent)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<ResponseBody>(getActivity()) {

                    @Override
                    protected void onSuccess(ResponseBody responseBodyBizApiResponse) {
                        showCaptcha(responseBodyBizApiResponse);
                    }

                    @Override
                    public void onStart() {
                        // Runs when the subscription starts, before any result, so the spinner
                        // shows and both image and error are hidden during every reload.
                        super.onStart();
                        loadingView.setVisibility(View.VISIBLE);
                        captchaImage.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                    }

                    protected void showCaptcha(ResponseBody responseBody) {
                        loadingView.setVisibility(View.GONE);
                        captchaImage.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        // Decodes the whole response body as an image; if the bytes cannot be
                        // decoded, decodeStream returns null and the image view is left empty.
                        Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
                        captchaImage.setImageBitmap(bitmap);
                    }

                    @Override
                    protected void onFailure(ApiException error) {
                        // The error text becomes visible and, when a token was given, can be
                        // tapped to retry.
                        loadingView.setVisibility(View.GONE);
                        captchaImage.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Uses getDialog rather than the dialog parameter; if the fragment has no dialog, no
        // confirm handling is attached.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            // RxView.clicks installs the button's click listener on subscribe, replacing the
            // dialog's default one, so a click no longer dismisses by itself. share lets the two
            // pipelines below use one listener, since a second subscription would otherwise
            // replace the first one's listener.
            final Observable<Void> positiveButtonClicks = RxView.clicks(alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)).share();
            positiveButtonClicks.filter(new rx.functions.Func1<Void, Boolean>() {
                @Override
                public Boolean call(Void aVoid) {
                    // Empty input only shows a toast and leaves the dialog open.
                    return TextUtils.isEmpty(captchaInput.getText());
                }
            }).subscribe(new rx.functions.Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    ToastUtils.show(getActivity(), getActivity().getString(R.string.biz_dialog_captcha_is_null));
                }
            });
            positiveButtonClicks.map(new rx.functions.Func1<Void, String>() {
                @Override
                public String call(Void aVoid) {
                    return captchaInput.getText().toString();
                }
            }).filter(new rx.functions.Func1<String, Boolean>() {
                @Override
                public Boolean call(String s) {
                    return !TextUtils.isEmpty(s);
                }
            }).subscribe((Observer<String>) captchaSubject);
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public PicCaptchaDialogFragment setCallback(rx.functions.Func1<String, Void> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog does not call the callback.
        super.onCancel(dialog);
    }

}
