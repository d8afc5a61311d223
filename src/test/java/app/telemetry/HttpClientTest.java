/*
 * Tests the static HttpClient helpers against OkHttp's MockWebServer, which is started before each
 * test and shut down after it. Each test queues canned responses, calls postText, fetchText or
 * getAsync, and then checks what came back and what the server recorded. The synchronous helpers
 * return the body text. A 500 answer or a refused connection yields null.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * MockWebServer serves the enqueued responses in the order they were added, one per request.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws IOException {
        server.start();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void postsTextAndReadsTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":0}"));
        // server.url builds an address on the mock server's own port, so the request reaches it.
        assertEquals("{\"ok\":0}", HttpClient.postText(server.url("/events").toString(), "batch"));
        // takeRequest hands back the recorded request, so its method and body can be checked.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("batch", request.getBody().readUtf8());
    }

    @Test
    public void failedPostAndUnreachableServerGiveNull() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        // A 500 status with no body gives null rather than an exception.
        assertNull(HttpClient.postText(server.url("/events").toString(), "batch"));
        // Port 1 on loopback is expected to refuse the connection, which fetchText also turns into
        // null.
        assertNull(HttpClient.fetchText("http://127.0.0.1:1/nothing"));
    }

    @Test
    public void getsTextAndAsync() throws Exception {
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        assertEquals("one", HttpClient.fetchText(server.url("/a").toString()));
        // The callback runs on OkHttp's dispatcher thread, so the future carries the body or the
        // error back to the test thread.
        CompletableFuture<String> answer = new CompletableFuture<>();
        HttpClient.getAsync(server.url("/b").toString(), new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                answer.completeExceptionally(e);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                answer.complete(response.body().string());
            }
        });
        // Waits at most five seconds; an onFailure makes get throw instead of returning.
        assertEquals("two", answer.get(5, TimeUnit.SECONDS));
        // takeRequest returns the oldest unread request, here the fetchText call to /a, since none
        // was taken before.
        assertEquals("GET", server.takeRequest().getMethod());
    }
}
