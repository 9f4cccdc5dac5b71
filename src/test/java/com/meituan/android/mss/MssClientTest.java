package com.meituan.android.mss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.dianping.kmm.TestSupport;
import com.google.gson.JsonObject;
import com.meituan.android.mss.download.DownloadRequest;
import com.meituan.android.mss.download.DownloadResult;
import com.meituan.android.mss.net.error.MssError;
import com.meituan.android.mss.upload.UploadRequest;
import com.meituan.android.mss.upload.UploadResult;
import com.meituan.android.mss.utils.EndpointProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import server.BackendServer;
import server.StorageRoutes;

/** The storage client against the storage replacement, signed as the Dart side signs. */
@RunWith(RobolectricTestRunner.class)
public class MssClientTest {

    private BackendServer server;
    private Application app;
    private final AtomicInteger signed = new AtomicInteger();
    private volatile int wrongSignatureAt = -1;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        EndpointProvider.setEnvironment(EndpointProvider.ENV_TEST);
    }

    private MssClient client() {
        return MssClient.create2(app, stringToSign -> {
            JsonObject storage = server.state().getAsJsonObject("storage");
            String secret = signed.incrementAndGet() == wrongSignatureAt ? "wrong" : storage.get("secretKey").getAsString();
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
                return "AWS " + storage.get("accessKey").getAsString() + ":"
                        + Base64.encodeToString(mac.doFinal(stringToSign.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static class Outcome<T> implements TransferProgressCallback<T, MssError> {
        final List<long[]> progress = new ArrayList<>();
        volatile T result;
        volatile MssError error;

        @Override
        public void onSuccess(T ret) {
            result = ret;
        }

        @Override
        public void onError(MssError err) {
            error = err;
        }

        @Override
        public synchronized void onProgress(long current, long total) {
            progress.add(new long[]{current, total});
        }

        Outcome<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (result == null && error == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            return this;
        }
    }

    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    private int count(String method, String path, String queryName) {
        int n = 0;
        for (BackendServer.Recorded r : server.requests()) {
            if (r.method.equals(method) && r.path.equals(path) && (queryName == null || r.query.containsKey(queryName))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void downloadReportsProgressAndSavesTheObject() throws Exception {
        byte[] data = Files.readAllBytes(file("src.bin", 10000).toPath());
        StorageRoutes.putObject(server, "kmm-files", "photos/a.png", data, "image/png");
        File target = new File(app.getCacheDir(), "a.png");

        Outcome<DownloadResult> outcome = new Outcome<>();
        client().download(new DownloadRequest("kmm-files", "photos/a.png"), target.getPath(), outcome);
        outcome.await();

        assertNull(outcome.error);
        assertTrue(outcome.result.saved);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertArrayEquals(new long[]{10000, 10000}, outcome.progress.get(outcome.progress.size() - 1));
        assertTrue(outcome.progress.size() > 1);
    }

    @Test
    public void missingObjectIsAServiceError() throws Exception {
        Outcome<DownloadResult> outcome = new Outcome<>();
        client().download(new DownloadRequest("kmm-files", "none.png"), new File(app.getCacheDir(), "x").getPath(), outcome);
        outcome.await();

        assertNull(outcome.error.networkError);
        assertTrue(outcome.error.toString(), outcome.error.toString().contains("statusCode=404, code = NoSuchKey"));
    }

    @Test
    public void smallFileGoesUpInOnePut() throws Exception {
        File file = file("small.png", 200 * 1024);
        Outcome<UploadResult> outcome = new Outcome<>();
        client().upload(new UploadRequest("kmm-files", "up/small.png"), file.getPath(), outcome);
        outcome.await();

        assertNull(outcome.error);
        assertEquals("http://10.0.2.2:9000/kmm-files/up/small.png", outcome.result.response.url());
        assertArrayEquals(Files.readAllBytes(file.toPath()), StorageRoutes.object(server, "kmm-files", "up/small.png"));
        assertEquals(1, count("PUT", "kmm-files/up/small.png", null));
    }

    @Test
    public void largeFileGoesUpInParts() throws Exception {
        File file = file("large.mp4", 11 * 1024 * 1024);
        Outcome<UploadResult> outcome = new Outcome<>();
        client().upload(new UploadRequest("kmm-files", "up/large.mp4"), file.getPath(), outcome);
        outcome.await();

        assertNull(outcome.error);
        assertEquals("http://10.0.2.2:9000/kmm-files/up/large.mp4", outcome.result.response.url());
        assertArrayEquals(Files.readAllBytes(file.toPath()), StorageRoutes.object(server, "kmm-files", "up/large.mp4"));
        assertEquals(3, count("PUT", "kmm-files/up/large.mp4", "partNumber"));
        assertEquals(1, count("POST", "kmm-files/up/large.mp4", "uploadId"));
        assertArrayEquals(new long[]{file.length(), file.length()}, outcome.progress.get(outcome.progress.size() - 1));
    }

    @Test
    public void interruptedUploadResumesFromListedParts() throws Exception {
        File file = file("resume.mp4", 11 * 1024 * 1024);
        UploadRequest request = new UploadRequest("kmm-files", "up/resume.mp4");
        request.enableResume = true;
        wrongSignatureAt = 3; // initiate, part 1, then part 2 is refused
        Outcome<UploadResult> first = new Outcome<>();
        client().upload(request, file.getPath(), first);
        first.await();
        assertNotNull(first.error.serviceError);

        Outcome<UploadResult> second = new Outcome<>();
        client().upload(request, file.getPath(), second);
        second.await();

        assertNull(second.error);
        assertArrayEquals(Files.readAllBytes(file.toPath()), StorageRoutes.object(server, "kmm-files", "up/resume.mp4"));
        assertEquals(1, count("POST", "kmm-files/up/resume.mp4", "uploads"));
        assertEquals(1, count("GET", "kmm-files/up/resume.mp4", "uploadId"));
        assertEquals(4, count("PUT", "kmm-files/up/resume.mp4", "partNumber"));
        assertArrayEquals(new long[]{5 * 1024 * 1024, file.length()}, second.progress.get(0));
    }

    @Test
    public void badNamesAreRefusedBeforeAnyRequest() throws Exception {
        Outcome<DownloadResult> download = new Outcome<>();
        client().download(new DownloadRequest("Bad_Bucket", "a.png"), new File(app.getCacheDir(), "x").getPath(), download);
        Outcome<UploadResult> upload = new Outcome<>();
        client().upload(new UploadRequest("kmm-files", "/a?.png"), file("a.png", 10).getPath(), upload);

        assertEquals("bucket命名不规范", download.error.networkError.getCause().getMessage());
        assertEquals("object命名不规范", upload.error.networkError.getCause().getMessage());
        assertEquals(0, server.requests().size());
        assertEquals(0, signed.get());
    }

    @Test
    public void wrongSignatureIsRefusedByTheService() throws Exception {
        StorageRoutes.putObject(server, "kmm-files", "a.png", new byte[]{1, 2, 3}, "image/png");
        wrongSignatureAt = 1;
        Outcome<DownloadResult> outcome = new Outcome<>();
        client().download(new DownloadRequest("kmm-files", "a.png"), new File(app.getCacheDir(), "x").getPath(), outcome);
        outcome.await();

        assertNull(outcome.error.networkError);
        assertTrue(outcome.error.toString(), outcome.error.toString().contains("statusCode=403, code = SignatureDoesNotMatch"));
    }
}
