package app.waterfall;

import androidx.annotation.Nullable;

import com.miterix.fyber.common.log.okhttp3.e;
import com.miterix.fyber.common.log.okhttp3.f;
import com.miterix.fyber.common.log.okhttp3.i;
import com.miterix.fyber.common.log.okhttp3.p_2;
import com.miterix.fyber.common.log.okhttp3.x_2;
import com.miterix.fyber.common.log.okio.ByteString;

import app.config2.AppSession;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 同時に複数のwsListenerに登録できるラッパー
 */
public class CallWrapper extends i implements e {

    /**
     * 接続状態を表す値 (getPriority() で返される)
     */
    public interface Priority {
        int LEVEL_LOW = 48;

        int LEVEL_MEDIUM = 64;

        int LEVEL_HIGH = 80;

        int LEVEL_MAX = 96;
    }

    private final e call;
    private final String tag;
    private final List<i> listeners = new LinkedList<>();

    private int priority = Priority.LEVEL_LOW;

    public CallWrapper(String key, i listener) {
        this.tag = key;
        this.priority = Priority.LEVEL_LOW;
        addListener(listener);
        f.a builder = new f().w();
        call = builder
                .w(60L, TimeUnit.SECONDS)
                .a(15L, TimeUnit.SECONDS)
                .D(true)
                .t()
                .a(new p_2.a()
                        .o(key)
                        .j(),this);
    }

    @Override
    public p_2 a0() {
        return null;
    }

    @Override
    public boolean c(ByteString bytes) {
        return call.c(bytes);
    }

    @Override
    public boolean h(String text) {
        return call.h(text);
    }

    @Override
    public boolean a(int code, @Nullable String reason) {
        return call.a(code, reason);
    }

    @Override
    public void cancel() {
        try {
            clearListeners();
            if (call != null) {
                call.cancel();
            }
        }catch(Exception e){}
    }

    @Override
    public long D() {
        return 0;
    }

    @Override
    public void d(e webSocket, final x_2 response) {
        this.priority = Priority.LEVEL_MEDIUM;
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(i listener: listeners) {
                    listener.d(CallWrapper.this, response);
                }
            }
        });
    }

    @Override
    public void f(e webSocket, final String text) {
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(i listener: listeners) {
                    listener.f(CallWrapper.this, text);
                }
            }
        });

    }

    @Override
    public void e(e webSocket, final ByteString bytes) {
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(i listener: listeners) {
                    listener.e(CallWrapper.this, bytes);
                }
            }
        });
    }

    @Override
    public void i(e webSocket, final int code, final String reason) {
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(i listener: listeners) {
                    listener.i(CallWrapper.this, code, reason);
                }
            }
        });
    }

    @Override
    public void b(e webSocket, final int code, final String reason) {
        this.priority = Priority.LEVEL_HIGH;
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(i listener: listeners) {
                    listener.b(CallWrapper.this, code, reason);
                }
            }
        });
    }

    @Override
    public void g(e webSocket, final Throwable t, @Nullable final x_2 response) {
        this.priority = Priority.LEVEL_MAX;
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(i listener: listeners) {
                    listener.g(CallWrapper.this, t, response);
                }
            }
        });
    }

    public void addListener(i listener) {
        final i innerListener = listener;
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                if(listeners.contains(innerListener)) {
                    return;
                }
                listeners.add(innerListener);
            }
        });
    }

    public int getPriority() {
        return priority;
    }

    public void clearListeners() {
        try {
            this.listeners.clear();
        }catch(Exception e){}
    }

    public void cancelAndClear() {
        try {
            clearListeners();
            if (call != null) {
                call.cancel();
            }
        }catch(Exception e){}
    }

    public String getTag() {
        return tag;
    }
}
