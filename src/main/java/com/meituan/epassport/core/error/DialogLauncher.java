/*
 * show checks the manager and tags each dialog by its class's simple name. It removes any dialog
 * already under that tag, creates a new one with the no-arg constructor, and gives it the
 * arguments and listener before adding it. Every failure, including a class without a public
 * no-arg constructor, becomes an EpassportException naming the class.
 */
package com.meituan.epassport.core.error;

import android.os.Bundle;

import android.support.v4.app.FragmentManager;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.core.basis.SimpleDialogFragment;

/**
 * Shows one of the SDK's dialogs (at most one of each class), handing it its arguments and the
 * listener of its result.
 */
public final class DialogLauncher {

    private DialogLauncher() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void show(FragmentManager fm, Class<? extends SimpleDialogFragment> dialogClass,
                            SimpleDialogFragment.ValueListener listener, Bundle arguments) throws EpassportException {
        // A null or destroyed manager cannot take a transaction.
        if (fm == null || fm.isDestroyed()) {
            throw new EpassportException("cannot show " + dialogClass.getSimpleName());
        }
        try {
            // Runs pending transactions so a dialog added by an earlier call can be found by tag
            // and replaced, not shown twice.
            fm.executePendingTransactions();
            String tag = dialogClass.getSimpleName();
            SimpleDialogFragment old = (SimpleDialogFragment) fm.findFragmentByTag(tag);
            if (old != null) {
                fm.beginTransaction().remove(old).commitAllowingStateLoss();
            }
            SimpleDialogFragment dialog = dialogClass.newInstance();
            dialog.setArguments(arguments);
            dialog.setCallback(listener);
            // commitAllowingStateLoss works even after the state was saved, at the cost of the
            // dialog possibly not being restored.
            fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            throw new EpassportException("cannot show " + dialogClass.getSimpleName());
        }
    }
}
