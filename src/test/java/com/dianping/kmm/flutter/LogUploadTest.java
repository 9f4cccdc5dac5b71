/*
 * Checks the network log, Logan. After the home page is up, the logReportAction broadcast should
 * upload the day's log to the backend, and the upload is checked for the date, the dpid as
 * unionId, the written text and the instance id kept on disk. A second test calls LoganHttpClient
 * directly on a path the server doesn't know. It checks that the null result is written to the
 * day's log file as a plain response line, not as an exception.
 */
package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.format.DateFormat;

import com.dianping.kmm.KmmMainFlutterActivity;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.networklog.Logan;
import com.dianping.networklog.LoganHttpClient;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import server.BackendServer;

/** The network log's upload: the home page's log report sends the day's log to the log host. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void logReportUploadsTheDaysLogWithTheInstanceId() throws Exception {
        Dart.signIn("owner01", 1001);
        Robolectric.buildActivity(KmmMainFlutterActivity.class).setup();
        // Writes a warning line with type 3 that must later appear in the uploaded log body.
        Logan.w("收银台已打开", 3);

        // A global broadcast (app.sendBroadcast), not a LocalBroadcastManager one, is what starts
        // the report.
        app.sendBroadcast(new Intent("logReportAction"));
        // The upload is asynchronous; the server's state gains a logUploads array only once the
        // first upload lands.
        Dart.until(() -> server.state().has("logUploads"));

        JsonObject upload = server.state().getAsJsonArray("logUploads").get(0).getAsJsonObject();
        // The date is built with the same yyyy-MM-dd pattern the upload uses, so the check only
        // matches on the day the test runs.
        String today = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        assertEquals(today, upload.get("date").getAsString());
        assertEquals(String.valueOf(DpIdManager.getInstance().getDpid()), upload.get("unionId").getAsString());
        assertTrue(upload.get("log").getAsString().contains("收银台已打开"));
        // The instance id is whatever text Logan stored in this file under the app's files
        // directory, and the upload must send exactly that.
        File idFile = new File(app.getFilesDir(), "networklog_v3/.logan_instance_id");
        assertEquals(new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.UTF_8), upload.get("instanceId").getAsString());
        // Passes when the reported folder is missing or empty, so nothing is left queued after a
        // successful upload.
        Dart.until(() -> !new File(app.getFilesDir(), "logan/reported").exists()
                || new File(app.getFilesDir(), "logan/reported").list().length == 0);
    }

    @Test
    public void anAnswerOtherThan200GivesNoBody() throws Exception {
        // A path the server doesn't serve gets an answer other than 200, and doPost returns null
        // instead of a body; the server still records the POST.
        assertNull(LoganHttpClient.getInstance().doPost("logan/unknown", null, null));
        assertEquals("POST", server.lastRequest("logan/unknown").method);
        String today = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        // The day's log lives at logan/ plus the date plus .log, so this reads what the client
        // logged about the failed post.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "logan/" + today + ".log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("doPostRequest response:null"));
        assertFalse(log, log.contains("exception"));
    }
}
