/*
 * Shows a bottom sheet with cancel, new-appointment and occupy actions and reports the latter two
 * to an OccupyListener set by the host. The cancel button dismisses the dialog itself; the other
 * two only call the listener, leaving dismissal to it, and do nothing when no listener is set.
 * Each onResume sizes the dialog window to full screen width and a fixed height at the bottom of
 * the screen.
 */
package com.dianping.kmm.appoint.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.dianping.kmm.base.AppResources.IdRes;
import com.dianping.kmm.base.AppResources.LayoutRes;
import com.dianping.util.DisplayUtils;

public class OccupyDialogFragment extends DialogFragment {

    /**
     * Creates an instance with no arguments; the listener must be supplied separately through
     * setListener.
     */
    public static OccupyDialogFragment newInstance() {
        return new OccupyDialogFragment();
    }

    /**
     * Held only in this field, so the buttons use whatever setListener last stored.
     */
    private OccupyListener listener;

    public void setListener(OccupyListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be removed before content is attached to the dialog window, so
        // this runs before the layout is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(LayoutRes.appoint_dialog_appoint_occupy, container, false);

        v.findViewById(IdRes.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        v.findViewById(IdRes.action_new_appoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNewAppoint();
                }
            }
        });
        v.findViewById(IdRes.action_occupy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOccupy();
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // getDialog and getWindow can each be null, and sizing is then skipped.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Height is 206 dp converted to pixels, about 412 px on a 2x-density screen.
        window.setLayout(DisplayUtils.getScreenWidth(getContext()), DisplayUtils.dip2px(getContext(), 206.0F));
        window.setGravity(Gravity.BOTTOM);
        // ColorDrawable(0) is fully transparent, and the 17 dp inset draws the window background
        // in from every edge, leaving a transparent margin around the content.
        window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(0), DisplayUtils.dip2px(getContext(), 17.0F)));
    }

    public interface OccupyListener {
        void onNewAppoint();

        void onOccupy();
    }
}
