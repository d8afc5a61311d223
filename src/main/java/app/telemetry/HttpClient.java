package app.telemetry;

import com.miterix.fyber.common.log.m_2;
import com.miterix.fyber.common.log.okhttp3.a;
import com.miterix.fyber.common.log.okhttp3.f;
import com.miterix.fyber.common.log.okhttp3.n_2;
import com.miterix.fyber.common.log.okhttp3.o_2;
import com.miterix.fyber.common.log.okhttp3.p_2;
import com.miterix.fyber.common.log.okhttp3.w_2;
import com.miterix.fyber.common.log.okhttp3.x_2;

import codec.StringDecoder;

import java.io.IOException;

public class HttpClient {

    // GET request returning String
    public static String fetchText(String urlString) {
        String result = null;
        try {
            f client = new f();
            p_2 request = new p_2.a().o(urlString).j();

            try (x_2 response = client.d0(request).c0()) {
                result = response.d().h();
            } catch (Exception e) {
                e.printStackTrace();
                EventTracker.logMessage(m_2.a(),
                        StringDecoder.decode(new byte[]{}, "") + urlString + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // POST request returning String
    public static String postText(String urlString, String bodyText) {
        try {
            f client = new f();
            n_2 mediaType = n_2.a(
                    StringDecoder.decode(new byte[]{}, "")
            );
            w_2 body = w_2.d(mediaType, bodyText);
            p_2 request = new p_2.a().o(urlString).r(body).j();

            try {
                x_2 response = client.d0(request).c0();
                if (!response.z()) {
                    EventTracker.logMessage(m_2.a(),
                            StringDecoder.decode(new byte[]{}, "") + urlString);
                    throw new IOException(
                            StringDecoder.decode(new byte[]{}, "") + response
                    );
                }
                return response.d().h();
            } catch (Exception e) {
                e.printStackTrace();
                EventTracker.logMessage(m_2.a(),
                        StringDecoder.decode(new byte[]{}, "") + urlString + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Async GET
    public static void getAsync(String urlString, o_2 callback) {
        try {
            f client = new f();
            p_2 request = new p_2.a().o(urlString).j();
            client.d0(request).g1(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Async POST with an empty form body
    public static void postAsync(String urlString, o_2 callback) {
        try {
            StringDecoder.decode(new byte[]{}, "");
            f client = new f();
            n_2.a(
                    StringDecoder.decode(new byte[]{}, "")
            );
            a body = new a.a_2().b();
            p_2 request = new p_2.a().o(urlString).r(body).j();

            try {
                client.d0(request).g1(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
