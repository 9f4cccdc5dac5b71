/*
 * Uploads local images in the background, one AsyncTask per image, and reports each result through
 * an ImageUploadListener. setData must be called before upload, because each task reads the stored
 * token, expiry and bucket while building its request. upload takes an id from an atomic counter
 * and keeps the task in mTaskMap until it finishes or is cancelled; cancel and clear use that map
 * to stop tasks. Each task compresses the image, embeds it as base64 JPEG in a JSON part of a
 * multipart POST, and returns the response's originalLink, with null meaning failure.
 */
package com.dianping.kmm.base.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dianping.dataservice.StringEntity;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.luban.Luban;
import com.dianping.util.ConcatenatedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ImageUploader {

    /**
     * Used only to abort requests; the upload itself goes through the application's HttpService.
     */
    private HttpService mHttpService = null;

    private MApiService mMapiService = null;

    private String mToken = null;

    private String mClientID = null;

    private long mExpireTime = 0;


    private String mBucket = null;

    /**
     * Task ids start at 0 and serve as the keys of mTaskMap.
     */
    private AtomicInteger mTaskId = null;

    private androidx.collection.SparseArrayCompat<UploadTask> mTaskMap = null;

    public ImageUploader(MApiService mapiService, HttpService httpService) {
        super();
        mMapiService = mapiService;
        mHttpService = httpService;
        mTaskId = new AtomicInteger(0);
        mTaskMap = new androidx.collection.SparseArrayCompat<UploadTask>();
    }

    public void setData(final String token, final String clientID,
                        final long expireTime, final String bucket) {
        mToken = token;
        mClientID = clientID;
        mExpireTime = expireTime;
        mBucket = bucket;
    }

    public int upload(String imagePath, ImageUploadListener listener) {
        // A null or empty path starts no task and returns -1, so -1 never names a real task.
        if (TextUtils.isEmpty(imagePath))
            return -1;

        int taskId = mTaskId.getAndIncrement();
        UploadTask task = new UploadTask(taskId, listener);
        mTaskMap.put(taskId, task);
        // The task is put in the map before execute, so cancel can find it immediately.
        task.execute(imagePath);

        return taskId;
    }

    public boolean cancel(int taskId) {
        boolean b = false;

        UploadTask task = mTaskMap.get(taskId);
        if (task != null) {
            // cancel(true) may interrupt the background thread. The task then ends in onCancelled,
            // which calls no listener method.
            task.cancel(true);
            mTaskMap.remove(taskId);

            b = true;
        }

        return b;
    }

    /**
     * Aborts each tracked task and its requests without removing it from the map; each task
     * removes itself in onCancelled.
     */
    public void clear() {
        int len = mTaskMap.size();
        for (int i = 0; i < len; ++i)
            mTaskMap.valueAt(i).abortRequests();
    }

    private class UploadTask extends AsyncTask<String, Void, String> {

        private int taskId = -1;
        /**
         * Requests in flight, kept so abortRequests can abort them. httpTask is cleared once the
         * synchronous call returns.
         */
        private MApiRequest mapiTask = null;
        private HttpRequest httpTask = null;
        private ImageUploadListener listener = null;
        private int[] colors = new int[]{0xE5AEA2, 0xFFFF0000};

        /**
         * 创建一个新的上传任务
         *
         * @param taskId   任务ID
         * @param listener 上传结果回调
         */
        public UploadTask(int taskId, ImageUploadListener listener) {
            super();
            this.taskId = taskId;
            this.listener = listener;
        }

        /**
         * 终止所有网络请求
         */
        public void abortRequests() {
            this.cancel(true);

            if (mapiTask != null)
                mMapiService.abort(mapiTask, null, true);
            if (httpTask != null)
                mHttpService.abort(httpTask, null, true);
        }

        @Override
        protected String doInBackground(String... paths) {
            try {
                // Luban produces a compressed copy. A null list or a null first file counts as
                // failure.
                List<File> reqImages = Luban
                        .with(BasicApplication.getInstance())
                        .load(new File(paths[0])).ignoreBy(8192).get();

                if (reqImages == null)
                    return null;

                File compressed = reqImages.get(0);
                if (compressed == null)
                    return null;

                Bitmap bitmap = BitmapFactory.decodeFile(compressed
                        .getAbsolutePath());

                // Checked after the costly decode, so a task cancelled in the meantime never
                // starts the upload.
                if (isCancelled())
                    return null;


                Random rnd = new Random(System.currentTimeMillis());
                // The boundary and the file name both come from a time-seeded Random. The file
                // name is a random number plus ".jpg".
                String boundary = "----------ANDRIOD_" + rnd.nextLong();
                long objectID = rnd.nextLong();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("--").append(boundary).append("\r\n");
                stringBuilder
                        .append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                        .append(objectID).append(".jpg").append("\"")
                        .append("\r\n");
                // The part content follows the blank line ended here. The tail then closes the
                // body with the boundary followed by "--".
                stringBuilder.append("Content-Type: ").append("image/jpeg")
                        .append("\r\n\r\n");
                StringEntity headEntity = new StringEntity(
                        stringBuilder.toString());

                // The part content is JSON of the form {"file": base64 JPEG}, not raw image bytes.
                InputStream content = encodeAsJsonStream(bitmap);
                if (content == null)
                    return null;

                StringBuilder tailBuilder = new StringBuilder();
                tailBuilder.append("\r\n--").append(boundary).append("--\r\n");
                StringEntity tailEntity = new StringEntity(tailBuilder
                        .toString());

                ConcatenatedInputStream body = new ConcatenatedInputStream(
                        headEntity, content, tailEntity);

                int len = 4;
                List<com.dianping.apache.http.NameValuePair> extraHeaders = new ArrayList<com.dianping.apache.http.NameValuePair>(
                        len);

                // Authorization carries the token and "time" carries the expiry from setData; both
                // are read when the task runs.
                extraHeaders.add(new com.dianping.apache.http.message.BasicNameValuePair("Authorization", mToken));
                extraHeaders.add(new com.dianping.apache.http.message.BasicNameValuePair("time", String
                        .valueOf(mExpireTime)));
                extraHeaders.add(new com.dianping.apache.http.message.BasicNameValuePair("Content-Type",
                        "multipart/form-data; boundary=" + boundary));
                extraHeaders.add(new com.dianping.apache.http.message.BasicNameValuePair("Charset", "UTF-8"));

                // The bucket from setData selects the upload path.
                String posturl = "https://upload.example/extrastorage/" + mBucket;

                httpTask = new HttpRequest(posturl,
                        "POST", body, extraHeaders);

                // The call runs synchronously on the background thread, which is why the whole
                // upload sits in doInBackground.
                HttpResponse res = BasicApplication.getInstance().getHttpService().execSync(httpTask);

                httpTask = null;
                // An error response falls through to the final return null. A body without data or
                // originalLink makes JSONObject throw, which the catch below turns into null.
                if (res.error() == null) {
                    byte[] b = (byte[]) res.result();

                    String str = new String(b);
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject dataJSONObject = jsonObject.getJSONObject("data");

                    String originalLink = null;

                    if (dataJSONObject != null)
                        originalLink = dataJSONObject
                                .getString("originalLink");

                    if (originalLink != null)
                        return originalLink;
                    else
                        return null;
                }
            } catch (Exception ex) {
                Log.i("kmm_", "upload pic faild");
                ex.printStackTrace();
                return null;
            }

            return null;
        }

        private InputStream encodeAsJsonStream(Bitmap bitmap) {
            ByteArrayOutputStream baos = null;
            baos = new ByteArrayOutputStream();
            // Quality 100 re-encodes the compressed bitmap as JPEG. NO_WRAP keeps the base64 text
            // on one line inside the JSON string.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            String imageBase64 = Base64.encodeToString(imageBytes,
                    Base64.NO_WRAP);

            JSONObject jsonRoot = new JSONObject();
            try {
                jsonRoot.put("file", imageBase64);
                byte[] jsonBytes = jsonRoot.toString().getBytes("UTF-8");
                return new ByteArrayInputStream(jsonBytes);

            } catch (Exception e) {

            }
            // Any JSON or encoding failure yields null, which makes the task report failure.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, so listeners are called on the main
            // thread.
            deliverResult(result);
        }

        @Override
        protected void onCancelled(String result) {
            onTaskCancelled(result);
        }

        protected void deliverResult(String imageUrl) {
            mTaskMap.remove(taskId); // Must remove task when it's finished
            // A null link from any failure path above goes to onFail.
            if (imageUrl != null)
                listener.onSuccess(imageUrl);
            else
                listener.onFail();
        }

        protected void onTaskCancelled(String result) {
            mTaskMap.remove(taskId); // Must remove task when it was cancelled
        }

    }

    /**
     * deliverResult calls exactly one of these per finished task; cancelled tasks call neither.
     */
    public interface ImageUploadListener {

        void onSuccess(String imageUrl);

        void onFail();

    }
}
