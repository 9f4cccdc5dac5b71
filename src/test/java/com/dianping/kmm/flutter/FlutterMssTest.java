/*
 * Tests uploads and downloads through the flutter_mss channel against the backend replacement's
 * storage routes, with the test playing the Dart side. setUp asks flutter_mss to create a worker,
 * whose answer names a private method channel and a private event channel. The test answers the
 * worker's askServerToAuthorize calls on that method channel with an HMAC-SHA1 signature. It also
 * listens on the event channel, collecting progress maps, finished maps and FlutterException
 * errors into events. transfer starts a download or upload on the worker channel and waits for
 * that transfer's last event; each test checks that event along with the stored object and counted
 * requests.
 */
package com.dianping.kmm.flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Base64;

import com.dianping.kmm.KmmMainFlutterActivity;
import com.dianping.kmm.TestSupport;
import com.google.gson.JsonObject;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import server.BackendServer;
import server.StorageRoutes;

/** Files up and down through the flutter_mss channel as a Dart page drives it, against the storage replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlutterMssTest.MediaScanner.class)
public class FlutterMssTest {

    /** The host's media scanner: reports each file scanned. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        /**
         * Completes each scan at once on the calling thread, reporting the file Uri of each path,
         * so no real scanner is involved.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    private BackendServer server;
    private FlutterEngine engine;
    /**
     * The worker's own method channel, named in the create answer. Transfers are started on it,
     * and signing requests arrive on it.
     */
    private String methodChannel;
    /**
     * Every event from the worker's event channel in arrival order: maps for progress and
     * completion, and FlutterException for errors.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Counts signing requests, numbering them from 1, and is compared against wrongSignatureAt.
     */
    private final AtomicInteger signed = new AtomicInteger();
    /**
     * The number of the signing request to answer with a wrong key. At -1 it never matches, so
     * every request is signed correctly.
     */
    private volatile int wrongSignatureAt = -1;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        Dart.signIn("owner01", 1001);
        engine = Robolectric.buildActivity(KmmMainFlutterActivity.class).setup().get().getFlutterEngine();
        // create answers with a map naming the worker's method and event channels.
        Map<?, ?> worker = (Map<?, ?>) Dart.call(engine, "flutter_mss", "create", null).await().value;
        methodChannel = (String) worker.get("method_channel_name");
        BinaryMessenger dart = engine.getDartExecutor().getDartMessenger();
        new MethodChannel(dart, methodChannel).setMethodCallHandler((call, result) -> {
            // The worker may ask only this method of the Dart side; any other call fails the
            // assertion.
            assertEquals("askServerToAuthorize", call.method);
            result.success(sign((String) call.arguments));
        });
        String eventChannel = (String) worker.get("event_channel_name");
        // An error envelope decodes by throwing FlutterException, which is kept as the event
        // instead.
        dart.setMessageHandler(eventChannel, (message, reply) -> {
            try {
                events.add(StandardMethodCodec.INSTANCE.decodeEnvelope(message));
            } catch (FlutterException e) {
                events.add(e);
            }
        });
        // Sends the listen call a Dart event stream would send, so the worker starts emitting; the
        // reply is ignored.
        dart.send(eventChannel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)), reply -> {
        });
    }

    /** As the Dart side signs: "AWS <access key>:<Base64 HMAC-SHA1 of the string to sign>". */
    private String sign(String stringToSign) {
        JsonObject storage = server.state().getAsJsonObject("storage");
        // incrementAndGet numbers requests from 1, so with wrongSignatureAt 3 only the third
        // request is signed with a key the storage rejects.
        String secret = signed.incrementAndGet() == wrongSignatureAt ? "not-the-key" : storage.get("secretKey").getAsString();
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // NO_WRAP keeps the Base64 signature on one line, as a header value needs.
            return "AWS " + storage.get("accessKey").getAsString() + ":"
                    + Base64.encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a transfer and waits for its last event: a map with finished 1, or the error. */
    private Object transfer(String method, String localPath, String bucket, String objectName) {
        // The start call answers at once with the transfer's id; the outcome arrives later as an
        // event.
        Dart.Reply reply = Dart.call(engine, methodChannel, method,
                Dart.map("localPath", localPath, "bucket", bucket, "objectName", objectName)).await();
        String id = (String) ((Map<?, ?>) reply.value).get("id");
        // Waits up to six rounds of Dart.until and swallows each timeout, so long transfers get
        // several timeouts' worth of time. If none ends, the result is null.
        for (int i = 0; i < 6 && last(id) == null; i++) {
            try {
                Dart.until(() -> last(id) != null);
            } catch (AssertionError stillRunning) {
                // large files take a while: wait on
            }
        }
        return last(id);
    }

    private Object last(String id) {
        for (Object event : new ArrayList<>(events)) {
            // An error belongs to this transfer when its details map carries the same id.
            if (event instanceof FlutterException && id.equals(((Map<?, ?>) ((FlutterException) event).details).get("id"))) {
                return event;
            }
            // Only a map with finished 1 ends a transfer; progress maps carry finished 0.
            if (event instanceof Map && id.equals(((Map<?, ?>) event).get("id")) && Integer.valueOf(1).equals(((Map<?, ?>) event).get("finished"))) {
                return event;
            }
        }
        return null;
    }

    private List<Map<?, ?>> progress() {
        List<Map<?, ?>> progress = new ArrayList<>();
        for (Object event : events) {
            if (event instanceof Map && Integer.valueOf(0).equals(((Map<?, ?>) event).get("finished"))) {
                progress.add((Map<?, ?>) event);
            }
        }
        return progress;
    }

    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding Random with the size makes the contents the same for every file of that size.
        new Random(size).nextBytes(data);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    private int count(String method, String path, String queryName) {
        int n = 0;
        for (BackendServer.Recorded r : server.requests()) {
            // With a null queryName every request with that method and path counts; otherwise only
            // those carrying the query parameter, such as partNumber.
            if (r.method.equals(method) && r.path.equals(path) && (queryName == null || r.query.containsKey(queryName))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void downloadReportsProgressThenTheSavedFile() throws Exception {
        byte[] data = Files.readAllBytes(file("source.png", 10000).toPath());
        StorageRoutes.putObject(server, "kmm-files", "photos/a.png", data, "image/png");
        String target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/a.png").getPath();

        Map<?, ?> done = (Map<?, ?>) transfer("download", target, "kmm-files", "photos/a.png");

        // The last progress event has type 1, with current and total both equal to the full 10000
        // bytes.
        Map<?, ?> lastProgress = progress().get(progress().size() - 1);
        assertEquals(1, lastProgress.get("type"));
        assertEquals(10000L, lastProgress.get("current"));
        assertEquals(10000L, lastProgress.get("total"));
        assertArrayEquals(data, Files.readAllBytes(new File((String) done.get("path")).toPath()));
    }

    @Test
    public void missingObjectIsReportedAsTheServiceError() throws Exception {
        FlutterException error = (FlutterException) transfer("download",
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png").getPath(), "kmm-files", "none.png");

        // The service's status and code come through in the error code, and the message is the
        // fixed download-failure text.
        assertTrue(error.code, error.code.startsWith("ServiceError{statusCode=404, code = NoSuchKey"));
        assertEquals("下载失败", error.getMessage());
    }

    @Test
    public void smallFileGoesUpInOnePutAndReturnsItsUrl() throws Exception {
        // 200 KiB goes up with a single PUT on the object path.
        File file = file("small.png", 200 * 1024);

        Map<?, ?> done = (Map<?, ?>) transfer("upload", file.getPath(), "kmm-files", "up/small.png");

        assertEquals("https://mss.example/kmm-files/up/small.png", done.get("url"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), StorageRoutes.object(server, "kmm-files", "up/small.png"));
        assertEquals(1, count("PUT", "kmm-files/up/small.png", null));
    }

    @Test
    public void largeFileGoesUpInPartsAndReturnsItsUrl() throws Exception {
        // 11 MiB goes up as three part PUTs, counted by the partNumber query.
        File file = file("large.mp4", 11 * 1024 * 1024);

        Map<?, ?> done = (Map<?, ?>) transfer("upload", file.getPath(), "kmm-files", "up/large.mp4");

        assertEquals("https://mss.example/kmm-files/up/large.mp4", done.get("url"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), StorageRoutes.object(server, "kmm-files", "up/large.mp4"));
        assertEquals(3, count("PUT", "kmm-files/up/large.mp4", "partNumber"));
        Map<?, ?> lastProgress = progress().get(progress().size() - 1);
        // Progress reaches the file's full length; current is a long, just as file.length() is.
        assertEquals(file.length(), lastProgress.get("current"));
    }

    @Test
    public void interruptedUploadResumesFromTheListedParts() throws Exception {
        File file = file("resume.mp4", 11 * 1024 * 1024);
        wrongSignatureAt = 3; // initiate, part 1, then part 2 is refused
        // The first attempt fails on the refused part and ends in an error event.
        assertTrue(transfer("upload", file.getPath(), "kmm-files", "up/resume.mp4") instanceof FlutterException);

        // The second attempt lists the parts already stored and sends only the missing ones.
        Map<?, ?> done = (Map<?, ?>) transfer("upload", file.getPath(), "kmm-files", "up/resume.mp4");

        assertEquals("https://mss.example/kmm-files/up/resume.mp4", done.get("url"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), StorageRoutes.object(server, "kmm-files", "up/resume.mp4"));
        // Across both attempts there is one initiating POST and one listing of parts, the latter
        // from the resume.
        assertEquals(1, count("POST", "kmm-files/up/resume.mp4", "uploads"));
        assertEquals(1, count("GET", "kmm-files/up/resume.mp4", "uploadId"));
        // Four part PUTs in all: parts 1 and 2 in the first attempt (2 refused), then parts 2 and
        // 3 in the second.
        assertEquals(4, count("PUT", "kmm-files/up/resume.mp4", "partNumber"));
    }

    @Test
    public void badNamesAreRefusedBeforeAnyRequest() throws Exception {
        int before = server.requests().size();
        FlutterException badBucket = (FlutterException) transfer("download",
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.png").getPath(), "Bad_Bucket", "a.png");
        FlutterException badKey = (FlutterException) transfer("upload", file("a.png", 10).getPath(), "kmm-files", "/a?.png");

        assertEquals("bucket命名不规范", ((Map<?, ?>) badBucket.details).get("message"));
        assertEquals("object命名不规范", ((Map<?, ?>) badKey.details).get("message"));
        // No request was sent and nothing was signed, so both names were refused before any
        // signing.
        assertEquals(before, server.requests().size());
        assertEquals(0, signed.get());
    }

    @Test
    public void wrongSignatureIsRefusedAsAServiceError() throws Exception {
        StorageRoutes.putObject(server, "kmm-files", "a.png", new byte[]{1, 2, 3}, "image/png");
        // The first and only signing request uses the wrong key, so the storage answers 403.
        wrongSignatureAt = 1;

        FlutterException error = (FlutterException) transfer("download",
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png").getPath(), "kmm-files", "a.png");

        assertTrue(error.code, error.code.startsWith("ServiceError{statusCode=403, code = SignatureDoesNotMatch"));
    }
}
