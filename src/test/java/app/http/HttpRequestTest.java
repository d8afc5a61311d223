/*
 * Runs HttpRequest against a local HTTPS MockWebServer. A certificate for localhost is made, the
 * server uses it, and the default HttpsURLConnection socket factory is set to trust it. A GET with
 * query params and a header is then checked on both the client and the server side. A second
 * request checks that a 404 still gives its status and body.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequestTest {
    /**
     * One server per test instance, shut down after each test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void getsWithQueryAndHeaders() throws Exception {
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(cert).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate()).build();
        server.useHttps(serverCerts.sslSocketFactory(), false);
        server.enqueue(new MockResponse().setResponseCode(201).setBody("done"));
        server.start();
        // Setting the process-wide default lets HttpsURLConnection trust the generated
        // certificate; it stays set for later tests in the same process.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());

        // LinkedHashMap keeps insertion order, which sets the order of the appended params in the
        // expected path.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", null);
        params.put("q", "a b&c=d");
        HttpRequest request = new HttpRequestFactory()
                .newRequestWithParams(server.url("/offers?x=0").toString().replace("127.0.0.1", "localhost"), params)
                .addHeader("X-Key", "k");
        HttpResponse response = request.execute();

        assertEquals(201, response.getStatusCode());
        assertEquals("done", response.getBody());
        RecordedRequest recorded = server.takeRequest();
        // The params follow the existing x=0 after an &. The null value becomes b=, the space
        // becomes +, and & and = are percent-encoded.
        assertEquals("/offers?x=0&a=1&b=&q=a+b%26c%3Dd", recorded.getPath());
        assertEquals("k", recorded.getHeader("X-Key"));

        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such offer"));
        // The params map is reused here without the header; only the status and body are checked.
        HttpResponse missing = new HttpRequestFactory()
                .newRequestWithParams(server.url("/offers").toString().replace("127.0.0.1", "localhost"), params).execute();
        assertEquals(404, missing.getStatusCode());
        assertEquals("no such offer", missing.getBody());
    }
}
