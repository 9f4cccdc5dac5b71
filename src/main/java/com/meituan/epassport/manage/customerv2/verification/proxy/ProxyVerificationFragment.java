/*
 * Lets an agent fill two image slots with the camera, uploads each photo as soon as it is taken,
 * and submits both returned file URLs along with the map from searchParams(). Each slot's request
 * code names its cache file and, back in onActivityResult, picks the view that shows the upload
 * state. So takePhoto and onActivityResult stay in step only through photoFile. Next submits only
 * when both slots hold an uploaded image, and Previous pops the back stack.
 */
package com.meituan.epassport.manage.customerv2.verification.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.manage.FileUriUtils;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customer.view.ImageUploadView;
import com.meituan.epassport.manage.customerv2.CustomerStepFragment;
import com.meituan.epassport.manage.network.ManagerApiImpl;
import com.sankuai.meituan.retrofit2.aa;
import com.sankuai.meituan.retrofit2.af;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * An agent proves they act for the business: a photo of the company qualification and one of
 * the letter of authorisation, each taken with the camera into a file shared through the
 * component's file provider, uploaded, then submitted together.
 */
public class ProxyVerificationFragment extends CustomerStepFragment {

    /**
     * Each request code is also the suffix of the slot's cache file, so the two codes must stay
     * distinct.
     */
    private static final int REQUEST_QUALIFICATION = 1;
    private static final int REQUEST_AUTHORIZATION = 2;

    private ImageUploadView qualificationView;
    private ImageUploadView authorizationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.customer_find_account_verification_proxy_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qualificationView = view.findViewById(ResourceIds.IdRes.qualification_upload);
        authorizationView = view.findViewById(ResourceIds.IdRes.authorization_upload);
        qualificationView.setOnAddClickListener(() -> takePhoto(REQUEST_QUALIFICATION));
        authorizationView.setOnAddClickListener(() -> takePhoto(REQUEST_AUTHORIZATION));
        view.findViewById(ResourceIds.IdRes.pre_btn).setOnClickListener(v -> getFragmentManager().popBackStack());
        view.findViewById(ResourceIds.IdRes.next_btn).setOnClickListener(v -> submitPhotos());
    }

    /**
     * The path depends only on the request code, for example 1 gives
     * cacheDir/epassport/proxy_1.jpg, so the file the camera writes is the one read back later;
     * retaking a photo overwrites it.
     */
    private File photoFile(int request) {
        File dir = new File(getContext().getCacheDir(), "epassport");
        // Creates the directory when it is absent, before the camera is asked to write into it.
        dir.mkdirs();
        return new File(dir, "proxy_" + request + ".jpg");
    }

    private void takePhoto(int request) {
        // The camera app writes straight to the URI of the slot's file, and the flag grants it
        // write access to that URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.fileToUri(photoFile(request)))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures return early, as do request codes this fragment did not start; super
        // has already seen every result.
        if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_QUALIFICATION && requestCode != REQUEST_AUTHORIZATION)) {
            return;
        }
        ImageUploadView target = requestCode == REQUEST_QUALIFICATION ? qualificationView : authorizationView;
        File file = photoFile(requestCode);
        // The slot shows uploading before the file is read, so a read failure below moves it
        // straight to failed.
        target.setUploadState(ImageUploadView.UploadState.UPLOADING, null);
        try {
            // Reads the whole photo into memory, and an exception while reading lands in the catch
            // below.
            aa.b part = aa.b.a("file", file.getName(), af.a(Files.readAllBytes(file.toPath()), "image/jpeg"));
            // On success the returned file info goes into the slot, where submitPhotos later asks
            // for it with getUploadImage.
            subscriptions.add(ManagerApiImpl.getInstance().uploadFile(part)
                    .compose(ResponseTransformer.<EPassportApiResponse<UploadFileInfo>>create())
                    .subscribe(response -> target.setUploadState(ImageUploadView.UploadState.SUCCEED,
                            response.getData().getFileInfo()), error -> {
                        target.setUploadState(ImageUploadView.UploadState.FAILED, null);
                        handleError(error);
                    }));
        } catch (Exception e) {
            target.setUploadState(ImageUploadView.UploadState.FAILED, null);
            handleError(e);
        }
    }

    private void submitPhotos() {
        UploadFileInfo.FileInfo qualification = qualificationView.getUploadImage();
        UploadFileInfo.FileInfo authorization = authorizationView.getUploadImage();
        // Both slots must hold an uploaded image; otherwise a toast asks for the qualification and
        // the letter, and nothing is sent.
        if (qualification == null || authorization == null) {
            showToast("请上传公司资质和授权书");
            return;
        }
        // The copy keeps the two URLs below out of the map that searchParams() returned.
        Map<String, Object> params = new HashMap<>(searchParams());
        params.put("qualificationUrl", qualification.getFileUrl());
        params.put("authorizationUrl", authorization.getFileUrl());
        // host::goForward is handed to send as the step to take after the submission.
        send(ManagerApiImpl.getInstance().submitVerifiyInfo(params), host::goForward);
    }
}
