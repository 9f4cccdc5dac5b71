package com.meituan.epassport.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.meituan.epassport.base.error.ApiException;
import com.meituan.epassport.base.error.ErrorConverter;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseTransformer;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the account screens: short messages as toasts, errors told in words, and a modal
 * spinner while a request runs.
 */
public class BaseFragment extends Fragment {

    private final CompositeSubscription requests = new CompositeSubscription();
    private Dialog loading;

    /**
     * Shows the text as a toast; nothing once the fragment has left its activity.
     */
    public void showMessage(String message) {
        Context context = getContext();
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String message) {
        showMessage(message);
    }

    /**
     * Shows the string resource as a toast.
     */
    public void showToast(int messageRes) {
        if (getContext() != null) {
            showMessage(getString(messageRes));
        }
    }

    /**
     * Tells the user what went wrong: the server's message for an error the server answered,
     * otherwise a network or a general failure.
     */
    public void handleError(Throwable error) {
        if (getContext() == null) {
            return;
        }
        ApiException converted = ErrorConverter.getInstance().convert(error);
        if (converted.shouldShow()) {
            showMessage(converted.getDisplayMessage());
        }
    }

    /**
     * Shows (true) or hides (false) the spinner.
     */
    public void showProgress(boolean show) {
        if (!show) {
            if (loading != null) {
                loading.dismiss();
                loading = null;
            }
            return;
        }
        if (loading == null && getActivity() != null && !getActivity().isFinishing()) {
            loading = new Dialog(getActivity());
            loading.setContentView(new ProgressBar(getActivity()));
            loading.setCancelable(false);
            loading.show();
        }
    }

    public void setLoading(boolean show) {
        showProgress(show);
    }

    public void onLoadingChanged(boolean show) {
        showProgress(show);
    }

    public void showLoading() {
        showProgress(true);
    }

    public void hideLoading() {
        showProgress(false);
    }

    /**
     * Sends a request with the spinner on: once the server accepted it runs onDone, otherwise
     * tells what went wrong. A request still running when the screen goes is dropped.
     */
    protected <T extends EPassportApiResponse<?>> void send(Observable<T> request, Runnable onDone) {
        showLoading();
        requests.add(request.compose(ResponseTransformer.<T>create())
                .subscribe(response -> {
                    hideLoading();
                    onDone.run();
                }, error -> {
                    hideLoading();
                    handleError(error);
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requests.clear();
    }

    @Override
    public void onDestroyView() {
        showProgress(false);
        super.onDestroyView();
    }
}
