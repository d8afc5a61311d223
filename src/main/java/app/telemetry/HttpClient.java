/*
 * Wraps OkHttp for text GET and POST calls, either blocking or queued, and builds a new
 * OkHttpClient for every request. The blocking methods return the body text or null and report
 * failures through EventTracker.logMessage with the app context; the queued ones hand the outcome
 * to the caller's Callback.
 */
package app.telemetry;

import com.miterix.fyber.display.AppContext;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import codec.StringDecoder;

import java.io.IOException;

public class HttpClient {

    // GET request returning String
    public static String fetchText(String urlString) {
        String result = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(urlString).build();

            // execute blocks the calling thread until the response arrives, so callers should stay
            // off the main thread.
            try (Response response = client.newCall(request).execute()) {
                // The body is returned whatever the status code; try-with-resources closes the
                // response afterwards.
                result = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                EventTracker.logMessage(AppContext.getContext(),
                        StringDecoder.decode(new byte[]{}, "") + urlString + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            }
        } catch (Exception e) {
            // Reached for errors before the call, such as a URL that Request.Builder rejects;
            // these are only printed, not reported, and result stays null.
            e.printStackTrace();
        }
        return result;
    }

    // POST request returning String
    public static String postText(String urlString, String bodyText) {
        try {
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse(
                    StringDecoder.decode(new byte[]{}, "")
            );
            RequestBody body = RequestBody.create(mediaType, bodyText);
            Request request = new Request.Builder().url(urlString).post(body).build();

            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    EventTracker.logMessage(AppContext.getContext(),
                            StringDecoder.decode(new byte[]{}, "") + urlString);
                    // This throw is caught by the catch just below, so a failed status is reported
                    // twice and the method returns null.
                    throw new IOException(
                            StringDecoder.decode(new byte[]{}, "") + response
                    );
                }
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                EventTracker.logMessage(AppContext.getContext(),
                        StringDecoder.decode(new byte[]{}, "") + urlString + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Async GET
    public static void getAsync(String urlString, Callback callback) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(urlString).build();
            // enqueue runs the call on OkHttp's dispatcher thread and invokes the callback there;
            // if building the request fails, the callback is never called.
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Async POST with an empty form body
    public static void postAsync(String urlString, Callback callback) {
        try {
            StringDecoder.decode(new byte[]{}, "");
            OkHttpClient client = new OkHttpClient();
            MediaType.parse(
                    StringDecoder.decode(new byte[]{}, "")
            );
            // The form has no fields, so the POST carries an empty body.
            FormBody body = new FormBody.Builder().build();
            Request request = new Request.Builder().url(urlString).post(body).build();

            try {
                client.newCall(request).enqueue(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
