/*
 * Abstract bridge that declares operations on OkHttp types: header building, connection specs,
 * calls, connection pools and routes, URL parsing and cache setup. Callers reach these operations
 * through the single static instance field, and a subclass must supply every body. The parameter
 * names do not always fit their declared types, so go by the types.
 */
package app.okhttp;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.cache.InternalCache;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public abstract class OkHttpInternal {
    /**
     * Null until some code assigns it, so any call through it fails with NullPointerException
     * before then.
     */
    public static OkHttpInternal instance;

    public abstract void addLenient(Headers.Builder builder, String line);

    public abstract void addLenientPair(Headers.Builder builder, String name, String value);

    public abstract void applyConnectionSpec(ConnectionSpec connectionSpec, SSLSocket sslSocket, boolean isFallback);

    public abstract StreamAllocation callStreamAllocation(Call call);

    public abstract int code(Response.Builder builder);

    public abstract boolean equalsNonHost(Address a, Address b);

    public abstract boolean isReusable(ConnectionPool connection, RealConnection streamAllocation);

    public abstract Call newCall(OkHttpClient client, Request request);

    public abstract RealConnection newCodec(ConnectionPool client, Address chain, StreamAllocation call, Route other);

    public abstract RouteDatabase realConnection(ConnectionPool pool);

    public abstract Socket openSocket(ConnectionPool pool, Address address, StreamAllocation call);

    /**
     * Callers must handle both checked exceptions, one for a malformed URL and one for an unknown
     * host.
     */
    public abstract HttpUrl parseUrl(String url) throws MalformedURLException, UnknownHostException;

    public abstract void putConnection(ConnectionPool cm, RealConnection streamAllocation);

    public abstract void setCache(OkHttpClient.Builder builder, InternalCache cache);

    /**
     * Building a throwaway OkHttpClient forces the OkHttpClient class to load and run its static
     * initialization. The instance itself is discarded.
     */
    public static void initialize() {
        new OkHttpClient();
    }
}
