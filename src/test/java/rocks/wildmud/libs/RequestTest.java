/*
 * Tests for Request and the image helpers against a local HttpServer. The server records the last
 * request body and headers, answers with the reply bytes and the status fields, and counts
 * completed exchanges. Each test builds a fresh Request with a callback that appends
 * "status:response" to events, then polls the main looper until an End event arrives. The image
 * tests reuse the server to check that downloads are cached and that large pictures are sampled
 * down.
 */
package rocks.wildmud.libs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.norvatec.android.AppMainTabActivity;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private volatile String seenBody;
    private volatile Headers seenHeaders;
    /**
     * The server replies with these bytes and the status below; a test may replace them before it
     * sends its request.
     */
    private byte[] reply = "hello".getBytes(StandardCharsets.UTF_8);
    private int status = 200;
    /**
     * Holds one "status:response" string per callback in the order received, for example
     * "Finished:hello" followed by "End:null".
     */
    private final List<String> events = new ArrayList<>();
    private Request request;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // ISO-8859-1 maps each byte to one char, so the body can be compared as text
                // without any bytes being lost.
                seenBody = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            }
            seenHeaders = exchange.getRequestHeaders();
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
            // Counted only after the reply is written, so hits tells how many downloads actually
            // completed.
            hits.incrementAndGet();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/path";
    }

    /**
     * Creates a new Request in the field, so each call in a test starts clean, and returns a
     * callback that records the status and response.
     */
    private Request.CallBack record() {
        request = new Request();
        return (request, response, status) -> events.add(status + ":" + response);
    }

    /**
     * Polls every 20 ms, up to 500 times or about ten seconds, and idles the main looper each
     * time, because the callbacks only run once the looper is idled.
     */
    private void awaitEnd() throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains("End:null"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no End in " + events, events.contains("End:null"));
    }

    @Test
    public void getSendsHeadersAndReturnsBody() throws Exception {
        Request.CallBack cb = record();
        // The third argument holds the headers; each pair splits only at its first "=", so
        // "X-B=2==" sends the value "2==".
        request.get(url(), null, "X-A=1&X-B=2==", cb);
        awaitEnd();
        assertEquals("1", seenHeaders.getFirst("X-A"));
        assertEquals("2==", seenHeaders.getFirst("X-B"));
        assertEquals(List.of("Finished:hello", "End:null"), events);
    }

    @Test
    public void postSendsUrlEncodedForm() throws Exception {
        Request.CallBack cb = record();
        // A key with no value is sent with an empty one, and "=" inside a value is
        // percent-encoded, so "c=x=" becomes "c=x%3D".
        request.post(url(), "a=1&b&c=x=", "", cb);
        awaitEnd();
        assertEquals("a=1&b=&c=x%3D", seenBody);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", seenHeaders.getFirst("Content-Type"));
        assertEquals(List.of("Finished:hello", "End:null"), events);
    }

    @Test
    public void otherStatusFails() throws Exception {
        // Any status other than 200 here, 500 or 404, reports Fail with a null response and still
        // ends with End.
        status = 500;
        Request.CallBack cb = record();
        request.post(url(), "a=1", cb);
        awaitEnd();
        assertEquals(List.of("Fail:null", "End:null"), events);

        events.clear();
        status = 404;
        cb = record();
        request.get(url(), null, cb);
        awaitEnd();
        assertEquals(List.of("Fail:null", "End:null"), events);
    }

    @Test
    public void postSendsJsonBody() throws Exception {
        Request.CallBack cb = record();
        // With a JSON body, the body is sent exactly as given with an application/json type, and
        // "a=1" does not appear in it.
        request.post(url(), "a=1", "X-A=1", "{\"k\":\"v\"}", cb);
        awaitEnd();
        assertEquals("{\"k\":\"v\"}", seenBody);
        assertEquals("application/json", seenHeaders.getFirst("Content-Type"));
        assertEquals(List.of("Finished:hello", "End:null"), events);
    }

    @Test
    public void postSendsFilesAsMultipart() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file-bytes".getBytes(StandardCharsets.UTF_8));
        Request.CallBack cb = record();
        // A file argument switches the request to multipart, with each form field and the file
        // sent as its own part.
        request.post(url(), "a=1", "X-A=1", null, "file=" + file.getAbsolutePath(), cb);
        awaitEnd();
        assertTrue(seenHeaders.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(seenBody, seenBody.matches("(?s).*name=\"a\".*\r\n\r\n1\r\n.*"));
        assertTrue(seenBody, seenBody.matches("(?s).*name=\"file\"; filename=\"" + file.getName() + "\".*\r\n\r\nfile-bytes\r\n.*"));
        assertEquals(List.of("Finished:hello", "End:null"), events);
    }

    @Test
    public void getBinaryKeepsReceivedBytes() throws Exception {
        reply = new byte[] {0, 1, 2, (byte) 255};
        Request.CallBack cb = record();
        // getBinary keeps the raw bytes in getReceivedBytes and reports a null response on
        // Finished.
        request.getBinary(url(), null, cb);
        awaitEnd();
        assertEquals(List.of("Finished:null", "End:null"), events);
        assertArrayEquals(reply, request.getReceivedBytes().toByteArray());
    }

    @Test
    public void closedPortFails() throws Exception {
        int port;
        // The socket is closed right away, so the port is released and no server is listening on
        // it when the request is made.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Request.CallBack cb = record();
        request.get("http://127.0.0.1:" + port + "/", null, cb);
        awaitEnd();
        assertEquals(List.of("Fail:null", "End:null"), events);
    }

    /**
     * Encodes an RGB image of the given size as PNG, to be used as test data for decoding.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Counts this process's descriptors under /proc/self/fd that link to the file, which shows
     * whether any stream on it was left open; this only works where /proc exists.
     */
    private static long openDescriptorsOn(File file) throws IOException {
        Path target = file.toPath().toRealPath();
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void loadImageDownloadsOnceThenReadsCache() throws Exception {
        AppMainTabActivity activity = Robolectric.setupActivity(AppMainTabActivity.class);
        reply = png(40, 30);
        List<Drawable> loaded = new ArrayList<>();
        // The first load downloads in the background, so the loop below idles the looper until a
        // drawable arrives.
        Utility.loadImageWithUrl(activity, url(), loaded::add);
        for (int i = 0; i < 500 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, loaded.size());
        assertEquals(40, loaded.get(0).getIntrinsicWidth());
        assertEquals(30, loaded.get(0).getIntrinsicHeight());
        File cache = new File(Utility.get_cache_file_name(activity, url()));
        assertArrayEquals(reply, Files.readAllBytes(cache.toPath()));
        // No descriptor may stay open on the cache file once the drawable has been delivered.
        assertEquals(0, openDescriptorsOn(cache));

        // The second load is checked without idling and the server still shows one hit, so this
        // load was answered from the cache file.
        Utility.loadImageWithUrl(activity, url(), loaded::add);
        assertEquals(2, loaded.size());
        assertEquals(40, loaded.get(1).getIntrinsicWidth());
        assertEquals(1, hits.get());
        assertEquals(0, openDescriptorsOn(cache));

        // An ftp URL delivers nothing, even after the looper is idled.
        Utility.loadImageWithUrl(activity, "ftp://127.0.0.1/x.png", loaded::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loaded.size());
    }

    @Test
    public void decodeByteArraySamplesDownPicturesLargerThanScreen() throws Exception {
        AppMainTabActivity activity = Robolectric.setupActivity(AppMainTabActivity.class);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // The sample size doubles while the picture is larger than the screen: at 2 it is still
        // 1.5 screens wide, and at 4 it is 0.75, so the bitmap comes out three quarters of the
        // screen.
        Bitmap large = BitmapManager.decodeByteArray(activity, png(screenWidth * 3, screenHeight * 3));
        assertEquals(screenWidth * 3 / 4, large.getWidth());
        assertEquals(screenHeight * 3 / 4, large.getHeight());
        // A picture smaller than the screen keeps sample size 1 and its own size.
        Bitmap small = BitmapManager.decodeByteArray(activity, png(20, 10));
        assertEquals(20, small.getWidth());
        assertEquals(10, small.getHeight());
    }
}
