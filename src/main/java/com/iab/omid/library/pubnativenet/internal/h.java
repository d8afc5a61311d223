package com.iab.omid.library.pubnativenet.internal;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.pubnativenet.walking.TreeWalker;

public class h implements d.a, com.iab.omid.library.pubnativenet.devicevolume.c {
    private static h f;
    private final com.iab.omid.library.pubnativenet.devicevolume.e b_3;
    private c e;
    private com.iab.omid.library.pubnativenet.devicevolume.d d;
    private float a = 0.0f;
    private final com.iab.omid.library.pubnativenet.devicevolume.b c_4;

    private c a() {
        if (this.e == null) {
            this.e = c.c();
        }
        return this.e;
    }

    public h(com.iab.omid.library.pubnativenet.devicevolume.e observerFactory, com.iab.omid.library.pubnativenet.devicevolume.b volumeFactory) {
        this.b_3 = observerFactory;
        this.c_4 = volumeFactory;
    }

    public static h c() {
        if (f == null) {
            com.iab.omid.library.pubnativenet.devicevolume.b volumeFactory = new com.iab.omid.library.pubnativenet.devicevolume.b();
            com.iab.omid.library.pubnativenet.devicevolume.e observerFactory = new com.iab.omid.library.pubnativenet.devicevolume.e();
            f = new h(observerFactory, volumeFactory);
        }
        return f;
    }

    @Override
    public void a(float volume) {
        this.a = volume;
        for (com.iab.omid.library.pubnativenet.adsession.a session : a().a()) {
            session.getAdSessionStatePublisher().a(volume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.pubnativenet.devicevolume.a volumeSource = this.c_4.a();
        this.d = this.b_3.a(new Handler(), context, volumeSource, this);
    }

    @Override
    public void a(boolean z) {
        if (z) {
            TreeWalker.getInstance().h();
        } else {
            TreeWalker.getInstance().g();
        }
    }

    public float b() {
        return this.a;
    }

    public void d() {
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        this.d.c();
    }

    public void e() {
        TreeWalker.getInstance().j();
        b.g().f();
        this.d.d();
    }
}
