/*
 * Shows a BottomDialog with the BottomDialogs style inside a DialogFragment, so the fragment
 * manager keeps it across configuration changes.
 */
package com.meituan.epassport.dialog;

import android.app.Dialog;
import android.os.Bundle;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.R;
import com.meituan.epassport.widgets.BottomDialog;

/**
 * The "forgot account or password" choice ({@link BottomDialog}) as a dialog fragment.
 */
public class FindAccountChoiceDialog extends DialogFragment {

    public static void showDialog(FragmentManager fm) {
        // Tagged with the simple class name, which findFragmentByTag can use to find it again.
        new FindAccountChoiceDialog().show(fm, FindAccountChoiceDialog.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomDialog(requireActivity(), R.style.BottomDialogs);
    }
}
