// Stand-in for the web container SDK (not available): a fragment hosting a KNBWebCompat. The
// container is made in onCreate (onWebCompatCreated follows), its view in onCreateView, and the
// fragment's lifecycle and results are forwarded to it.
package com.sankuai.meituan.android.knb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sankuai.meituan.android.knb.listener.OnFilterTouchListener;

public class KNBWebFragment extends Fragment {

    private KNBWebCompat knbWebCompat;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        knbWebCompat = KNBWebCompactFactory.getKNBCompact(0, getActivity());
        if (this instanceof OnFilterTouchListener) {
            knbWebCompat.setOnFilterTouchListener((OnFilterTouchListener) this);
        }
        knbWebCompat.onCreate(getActivity(), getArguments());
        onWebCompatCreated();
    }

    /**
     * Runs once the container exists, before its view is made: the place to set its title bar.
     */
    public void onWebCompatCreated() {
    }

    public KNBWebCompat getKnbWebCompat() {
        return knbWebCompat;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return knbWebCompat.onCreateView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        knbWebCompat.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        knbWebCompat.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        knbWebCompat.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        knbWebCompat.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        knbWebCompat.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        knbWebCompat.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        knbWebCompat.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        knbWebCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
