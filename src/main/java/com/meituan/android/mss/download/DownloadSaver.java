/*
 * Streams a response body into a file and reports the running byte count to an optional listener.
 * The listener is read on every chunk, so it must be set before saveResponse runs.
 */
package com.meituan.android.mss.download;

import com.meituan.android.mss.Callback;
import com.meituan.android.mss.net.error.MssError;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadSaver {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private ProgressListener listener;
    private Call<ResponseBody> call;
    private Callback<DownloadResult, MssError> callback;

    private DownloadSaver(){

    }

    public static DownloadSaver create() {
        return new DownloadSaver();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setCall(Call<ResponseBody> call) {
        this.call = call;
    }

    public void setCallback(Callback<DownloadResult, MssError> callback) {
        this.callback = callback;
    }

    /**
     * Returns false when the body is null, before any file is opened. Any IOException also gives
     * false, including one from a missing parent directory. An existing file at savePath is
     * overwritten.
     */
    public boolean saveResponse(Response<ResponseBody> responseBody, String savePath) {
        if (responseBody.body() == null) {
            return false;
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            try {
                // Data moves in 4096-byte chunks. A 10000-byte body read in full chunks reports
                // 4096, 8192 and then 10000; a short read reports smaller steps.
                byte[] fileReader = new byte[4096];
                int fileSizeDownloaded = 0;
                inputStream = responseBody.body().source();
                outputStream = new FileOutputStream(new File(savePath));
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    fileSizeDownloaded += read;
                    outputStream.write(fileReader, 0, read);
                    if (listener != null) {
                        listener.onProgress(fileSizeDownloaded);
                    }
                }
                outputStream.flush();
            } finally {
                // Both streams are closed even when reading or writing throws. An IOException from
                // closing also turns into false.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }


}
