/*
 * Drives AliOssModule.resumableUpload as the uni-app runtime would, against a MockWebServer
 * dispatched by the in-memory OssServer. upload() points the module at that server with fixed
 * credentials and fresh recording callbacks, and await() pumps the main looper until success or
 * error holds a value. Tests cover a full upload read back byte for byte, a missing file, and a
 * cancel followed by a resumed retry.
 */
package com.telnono.YKHUniPlugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oss.OssServer;

@RunWith(RobolectricTestRunner.class)
public class AliOssModuleTest {
    /** A JS callback; a plain invoke releases it, as the runtime does. */
    static class Js extends CopyOnWriteArrayList<Object> implements UniJSCallback {
        /**
         * Set by invoke; after that nothing more is recorded, so a callback holds the values sent
         * with invokeAndKeepAlive plus the one passed to its first invoke.
         */
        boolean released;

        @Override
        public void invoke(Object data) {
            invokeAndKeepAlive(data);
            released = true;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            if (!released && add(data)) {
                System.out.println(JSON.toJSONString(data));
            }
        }
    }

    /** The README's example. */
    @RunWith(RobolectricTestRunner.class)
    public static class Example {
        @Test
        public void upload() throws Exception {
            AliOssModuleTest js = new AliOssModuleTest();
            // Needs the system property file naming the file to upload; without it new File(null)
            // throws NullPointerException.
            js.upload(new File(System.getProperty("file")));
            js.await();
            if (!js.success.isEmpty()) {
                System.out.println("bytes held: " + new URL(js.url).openStream().readAllBytes().length);
            }
        }
    }

    final AliOssModule module = new AliOssModule();
    final OssServer oss = new OssServer();
    final MockWebServer server = new MockWebServer();
    /**
     * 64 * 1024 * 1024 + 100 = 67,108,964 bytes, big enough that the cancel test expects parts
     * still in flight after its second request.
     */
    final byte[] content = new byte[64 * 1024 * 1024 + 100];
    /**
     * Replaced by each upload call, so after a retry these lists hold only the second run's
     * callbacks.
     */
    Js progress, success, error;
    String url;

    /** Calls the module as the uni-app runtime does for JS. */
    void upload(File file) {
        server.setDispatcher(oss);
        WXEnvironment.sApplication = RuntimeEnvironment.getApplication();
        String endpoint = "http://127.0.0.1:" + server.getPort();
        url = endpoint + "/bucket/files/" + file.getName();
        JSONObject config = JSON.parseObject("{bucketName:'bucket',objectPrefix:'files/'}")
                .fluentPut("endpoint", endpoint).fluentPut("url", endpoint + "/bucket/");
        JSONObject assumeRole = JSON.parseObject("{accessKeyId:'id',accessKeySecret:'secret',securityToken:'token',"
                + "expiration:'2099-01-01T00:00:00Z'}");
        module.resumableUpload(file.getPath(), file.getName(), config, assumeRole, progress = new Js(),
                success = new Js(), error = new Js());
    }

    /** Runs the main looper until the upload succeeds or fails, for 60 s at most. */
    void await() throws InterruptedException {
        // Robolectric's paused main looper runs posted callbacks only when idled, so the lists
        // fill only inside this loop.
        for (int i = 0; i < 6000 && success.isEmpty() && error.isEmpty(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    private File write() throws Exception {
        new Random().nextBytes(content);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.bin");
        return Files.write(file.toPath(), content).toFile();
    }

    private void assertStored() throws Exception {
        // List.equals compares elements, so success must hold exactly one value, the expected
        // object url.
        assertEquals(List.of(url), success);
        assertArrayEquals(content, new URL(url).openStream().readAllBytes());
    }

    @Test
    public void uploadsFileInPartsWithProgress() throws Exception {
        upload(write());
        await();
        assertStored();
        JSONObject last = (JSONObject) progress.get(progress.size() - 1);
        assertEquals(content.length, last.getLongValue("totalByteSent"));
        assertEquals(content.length, last.getLongValue("totalBytesExpectedToSend"));
    }

    @Test
    public void missingFileFailsWithEmptyString() throws Exception {
        upload(new File("/no/such/file"));
        await();
        assertEquals(List.of(""), error);
        assertTrue(success.isEmpty());
    }

    @Test
    public void cancelStopsUploadAndRetryResumes() throws Exception {
        File file = write();
        upload(file);
        server.takeRequest(); // initiate
        server.takeRequest(); // the first of many parts
        module.cancelTask();
        await();
        assertEquals(List.of(""), error);

        // getRequestCount counts every request received, two of which are already taken; with a
        // count of 5, i runs 5, 4, 3 and takes three, so the next takeRequest returns the retry's
        // first request.
        for (int i = server.getRequestCount(); i > 2; i--) {
            server.takeRequest(); // parts sent before the cancel
        }
        upload(file);
        // A GET carrying uploadId asks for the parts already stored, showing the retry continues
        // the earlier upload instead of initiating a new one.
        assertTrue(server.takeRequest().getRequestLine().matches("GET .*uploadId=.*"));
        await();
        // The object must equal the full content, so parts kept from the cancelled run and those
        // sent now must join up.
        assertStored();
    }
}
