/*
 * Shows the legal person's name from the search's view model and starts a face check when Next is
 * tapped. FaceVerifier confirms in a dialog, submits the result with the account and mode, and on
 * success calls finishVerification, which moves the host to the next step. Back pops this screen
 * off the fragment back stack.
 */
package com.meituan.epassport.manage.customerv2.verification.face;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.customerv2.CustomerStepFragment;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModelAccess;

/**
 * The business's legal person proves who they are by face: a passed check ends the
 * verification step.
 */
public class FaceVerificationFragment extends CustomerStepFragment implements FaceVerificationView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.customer_find_account_verification_face_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String name = CustomerViewModelAccess.getLegalPersonName(getActivity());
        ((TextView) view.findViewById(ResourceIds.IdRes.legal_person_name)).setText(name);
        view.findViewById(ResourceIds.IdRes.pre_btn).setOnClickListener(v -> getFragmentManager().popBackStack());
        // A fresh verifier on each tap, holding only this screen as its view.
        view.findViewById(ResourceIds.IdRes.next_btn).setOnClickListener(v -> new FaceVerifier(this).start());
    }

    @Override
    public void finishVerification() {
        // host is set only in onAttach, so it is null before the fragment is attached.
        if (host != null) {
            host.goForward();
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }
}
