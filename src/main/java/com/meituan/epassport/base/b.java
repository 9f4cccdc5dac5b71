package com.meituan.epassport.base;

/**
 * The base fragment under the names the app's own account screens call it by: g_ shows a text,
 * a(int) a string resource, e an error, a(boolean) the spinner.
 */
public class b extends BaseFragment {

    public void g_(String message) {
        showMessage(message);
    }

    public void a(int messageRes) {
        showToast(messageRes);
    }

    public void e(Throwable error) {
        handleError(error);
    }

    public void a(boolean show) {
        showProgress(show);
    }
}
