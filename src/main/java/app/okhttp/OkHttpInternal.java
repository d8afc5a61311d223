package app.okhttp;

import app.cache.Cache;
import com.miterix.fyber.common.log.okhttp3.HttpUrl;
import com.miterix.fyber.common.log.okhttp3.f;
import com.miterix.fyber.common.log.okhttp3.g;
import com.miterix.fyber.common.log.okhttp3.internal.connection.e;
import com.miterix.fyber.common.log.okhttp3.k;
import com.miterix.fyber.common.log.okhttp3.m_2;
import com.miterix.fyber.common.log.okhttp3.p_2;
import com.miterix.fyber.common.log.okhttp3.q_2;
import com.miterix.fyber.common.log.okhttp3.s_2;
import com.miterix.fyber.common.log.okhttp3.x_2;
import com.miterix.fyber.common.log.okhttp3.y_2;

import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public abstract class OkHttpInternal {
    public static OkHttpInternal instance;

    public abstract void addLenient(s_2.a builder, String line);

    public abstract void addLenientPair(s_2.a builder, String name, String value);

    public abstract void applyConnectionSpec(y_2 connectionSpec, SSLSocket sslSocket, boolean isFallback);

    public abstract com.miterix.fyber.common.log.okhttp3.internal.connection.d callStreamAllocation(k call);

    public abstract int code(x_2.a builder);

    public abstract boolean equalsNonHost(m_2 a, m_2 b);

    public abstract boolean isReusable(g connection, e streamAllocation);

    public abstract k newCall(f client, p_2 request);

    public abstract e newCodec(g client, m_2 chain, com.miterix.fyber.common.log.okhttp3.internal.connection.d call, q_2 other);

    public abstract com.miterix.fyber.common.log.okhttp3.internal.connection.f realConnection(g pool);

    public abstract Socket openSocket(g pool, m_2 address, com.miterix.fyber.common.log.okhttp3.internal.connection.d call);

    public abstract HttpUrl parseUrl(String url) throws MalformedURLException, UnknownHostException;

    public abstract void putConnection(g cm, e streamAllocation);

    public abstract void setCache(f.a builder, Cache cache);

    public static void initialize() {
        new f();
    }
}
