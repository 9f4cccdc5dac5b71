/*
 * Uploads a list of local images for a web page's JS handler and answers it with a JSON result. It
 * posts FlagEvent(true), fetches an upload token through KmmRequestManage, decodes it into
 * UploadPicTokenVO, and starts one ImageUploader upload per image. Completed paths post
 * FlagEvent(false) and call jsCallback with either a success PicInfoResult or an empty PicInfo on
 * failure. The anonymous callback's uploadFailed flag and the PicInfo list built per token
 * response are shared by every image's listener.
 */
package com.dianping.kmm.base.network;

import android.util.Log;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.babel.models.UploadPicTokenVO;
import com.dianping.kmm.base.common.eventbus.FlagEvent;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titansmodel.PicInfo;
import com.dianping.titansmodel.PicInfoResult;

import java.util.ArrayList;
import java.util.List;

public class ImagePick {
    /**
     * Set at the start of each call to the number of requested images, or zero for a null list. It
     * is static, so each call overwrites the value from the previous one.
     */
    public static int uploadPicNumber = 0;

    public static void uploadPic(final List<String> images, final JsHandler jsHandler) {
        Log.i("kmm_", "uploadPic " + Thread.currentThread().getName());
        org.greenrobot.eventbus.EventBus.getDefault().post(new FlagEvent(true));
        uploadPicNumber = (images != null ? images.size() : 0);
        KmmRequestManage.getsInstanse()
                .exeModeleGetRequest(
                        BasicApplication.getInstance(),
                        "rest/saas/common/uploadpic/gettoken",
                        null, UploadPicTokenVO.DECODER,
                        new IRequestCallBack() {
                            // One flag per uploadPic call, shared by all image listeners. A single
                            // failure therefore blocks the success reply for the whole batch.
                            private boolean uploadFailed = false;

                            @Override
                            public void onRequestFinish(Request2 req, Response respose) {
                                // The casts assume the request manager passes MApi types. The
                                // response result is then cast to DPObject before decoding.
                                handleResponse((MApiRequest) req, (MApiResponse) respose);
                            }

                            public void handleResponse(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                                DPObject res = (DPObject) mApiResponse.result();
                                try {

                                    parseToken(res);

                                } catch (ArchiveException e) {
                                    // A token that fails to decode is reported the same way as a
                                    // failed token request: toast, closing event and empty reply.
                                    onUploadFailed();
                                }
                            }

                            @Override
                            public void onRequestFailed(int stateLode, String desc) {

                                onUploadFailed();
                            }

                            private void parseToken(DPObject res)
                                    throws ArchiveException {
                                final UploadPicTokenVO vo = res.decodeToObject(UploadPicTokenVO.DECODER);

                                // With a null list the token is fetched but nothing is uploaded,
                                // and neither a JS callback nor a closing FlagEvent is sent. An
                                // empty list gets an empty success reply.
                                if (images != null && images.isEmpty()) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagEvent(false));
                                    PicInfoResult pic = new PicInfoResult();
                                    pic.status = "success";
                                    pic.picInfos = new PicInfo[0];
                                    jsHandler.jsCallback(pic.writeToJSON());
                                } else if (images != null) {
                                    // One uploader per token response, so every image in the batch
                                    // uses the same token, expiry and bucket.
                                    ImageUploader uploader = new ImageUploader(
                                            BasicApplication.getInstance().getMApiService(),
                                            BasicApplication.getInstance().getHttpService());
                                    uploader.setData(vo.token, vo.clientID,
                                            vo.expiretime, vo.bucket);

                                    final List<PicInfo> l = new ArrayList<>();

                                    for (int i = 0; i < images.size(); i++) {
                                        String imageFile = images.get(i);
                                        // isLast goes by list position, not finishing order. With
                                        // three images, only the listener for index 2 can send the
                                        // success reply.
                                        boolean isLast = (i == images.size() - 1);
                                        uploadOne(uploader, imageFile, l, isLast);
                                    }
                                }
                            }

                            private void uploadOne(ImageUploader uploader,
                                                   final String localImageFile, final List<PicInfo> l,
                                                   final boolean isLast) {
                                uploader.upload(localImageFile,
                                        new ImageUploader.ImageUploadListener() {

                                            @Override
                                            public void onSuccess(
                                                    String imageUrl) {
                                                // Each success records the local path as localId and
                                                // the returned link as picKey.
                                                PicInfo info = new PicInfo();
                                                info.localId = localImageFile;
                                                info.picKey = imageUrl;
                                                l.add(info);
                                                // The success reply carries whatever PicInfo entries
                                                // l holds at the moment this callback runs.
                                                if (isLast && !uploadFailed) {
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagEvent(false));
                                                    PicInfoResult pic = new PicInfoResult();
                                                    pic.status = "success";
                                                    pic.picInfos = l.toArray(new PicInfo[0]);
                                                    jsHandler.jsCallback(pic
                                                            .writeToJSON());
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                // Only the first failed image triggers a failure reply,
                                                // and no success reply follows it.
                                                if (!uploadFailed) {
                                                    uploadFailed = true;
                                                    onUploadFailed();
                                                }
                                            }
                                        });
                            }

                            // Shows the "upload failed" toast, posts FlagEvent(false) to end the
                            // busy state, and replies with an empty PicInfo JSON.
                            private void onUploadFailed() {
                                ToastUtils.show(BasicApplication.getInstance(), "上传失败");
                                org.greenrobot.eventbus.EventBus.getDefault().post(new FlagEvent(false));
                                jsHandler.jsCallback(new PicInfo().writeToJSON());
                            }
                        });
    }
}
