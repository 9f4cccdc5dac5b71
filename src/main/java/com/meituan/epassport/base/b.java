package com.meituan.epassport.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.meituan.epassport.base.network.errorhandling.ApiException;

import java.io.IOException;

/**
 * Base of the account screens: short messages as toasts, errors told in words, and a modal
 * spinner while a request runs.
 */
public class b extends Fragment {

    private Dialog loading;

    /**
     * Shows the text as a toast; nothing once the fragment has left its activity.
     */
    public void g_(String message) {
        Context context = getContext();
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the string resource as a toast.
     */
    public void a(int messageRes) {
        if (getContext() != null) {
            g_(getString(messageRes));
        }
    }

    /**
     * Tells the user what went wrong: the server's message for an error the server answered,
     * otherwise a network or a general failure.
     */
    public void e(Throwable error) {
        if (getContext() == null) {
            return;
        }
        if (error instanceof ApiException && !TextUtils.isEmpty(error.getMessage())) {
            g_(error.getMessage());
        } else if (error instanceof IOException) {
            a(EpassportResources.string.epassport_network_error);
        } else {
            a(EpassportResources.string.epassport_server_error);
        }
    }

    /**
     * Shows (true) or hides (false) the spinner.
     */
    public void a(boolean show) {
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

    @Override
    public void onDestroyView() {
        a(false);
        super.onDestroyView();
    }
}
