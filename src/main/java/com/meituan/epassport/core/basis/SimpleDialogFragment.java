/*
 * Base class for the SDK's full-screen dialog fragments. It applies the theme's frameless dialog
 * style, drops the window title, and makes the window transparent, full-size and unaffected by the
 * soft keyboard. Through ControllerView it provides loading-indicator control and a child fragment
 * manager. T is the ControllerView result type. U is the type delivered to the optional
 * ValueListener, which is cleared when the fragment is destroyed.
 */
package com.meituan.epassport.core.basis;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.epassport.core.error.LoadingHelper;
import com.meituan.epassport.theme.config.ThemeConfig;

public abstract class SimpleDialogFragment<T, U> extends DialogFragment implements ControllerView<T> {
    protected ValueListener<U> callback;
    private LoadingHelper loadingHelper;

    public void setCallback(ValueListener<U> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set in onCreate, before the dialog is built, for it to apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, ThemeConfig.getDialogTheme());
    }

    @Override
    public void
    onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading helper exists only from this point on. Calling showLoading or dismissLoading
        // before the view is created would hit a null helper.
        loadingHelper = new LoadingHelper(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onActivityCreated, because that
        // call sets the dialog's content.
        if(getDialog()!=null && getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);

        // Window sizing and background are set after super, once the dialog window holds its
        // content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void addControllerView(View view) {

    }

    @Override
    public void showLoading() {
        loadingHelper.setLoading(true);
    }

    @Override
    public void dismissLoading() {
        loadingHelper.setLoading(false);
    }

    @Override
    public FragmentManager getOwnerFragmentManager() {
        // Uses the child manager, so dialogs shown through this ControllerView, such as the voice
        // fragment, nest under this fragment.
        return getChildFragmentManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener stops results from reaching a listener after this fragment is
        // destroyed.
        this.callback = null;
    }

    public interface ValueListener<U> {

        void onChanged(U data);

    }

}
