/*
 * Shares one device volume state among ad sessions. The observer created in a(Context) reports
 * changes to a(float), which caches the value for b() and pushes it to the state publisher of
 * every session the registry returns. d() starts tracking by registering with b.g(), the tree
 * walker and the observer, and e() stops them. a(Context) must run before d() or e(), since both
 * call the observer it creates.
 */
package com.iab.omid.library.pubnativenet.internal;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.pubnativenet.walking.TreeWalker;

public class h implements d.a, com.iab.omid.library.pubnativenet.devicevolume.c {
    private static h instance;
    private final com.iab.omid.library.pubnativenet.devicevolume.e observerFactory;
    private c registry;
    private com.iab.omid.library.pubnativenet.devicevolume.d volumeObserver;
    private float volume = 0.0f;
    private final com.iab.omid.library.pubnativenet.devicevolume.b volumeFactory;

    /**
     * The registry is fetched from c.c() on first use and reused afterwards.
     */
    private c a() {
        if (this.registry == null) {
            this.registry = c.c();
        }
        return this.registry;
    }

    public h(com.iab.omid.library.pubnativenet.devicevolume.e observerFactory, com.iab.omid.library.pubnativenet.devicevolume.b volumeFactory) {
        this.observerFactory = observerFactory;
        this.volumeFactory = volumeFactory;
    }

    public static h c() {
        if (instance == null) {
            com.iab.omid.library.pubnativenet.devicevolume.b volumeFactory = new com.iab.omid.library.pubnativenet.devicevolume.b();
            com.iab.omid.library.pubnativenet.devicevolume.e observerFactory = new com.iab.omid.library.pubnativenet.devicevolume.e();
            instance = new h(observerFactory, volumeFactory);
        }
        return instance;
    }

    @Override
    public void a(float volume) {
        this.volume = volume;
        for (com.iab.omid.library.pubnativenet.adsession.a session : a().a()) {
            session.getAdSessionStatePublisher().a(volume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.pubnativenet.devicevolume.a volumeSource = this.volumeFactory.a();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        this.volumeObserver = this.observerFactory.a(new Handler(), context, volumeSource, this);
    }

    @Override
    public void a(boolean active) {
        if (active) {
            TreeWalker.getInstance().h();
        } else {
            TreeWalker.getInstance().g();
        }
    }

    public float b() {
        return this.volume;
    }

    public void d() {
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        this.volumeObserver.c();
    }

    public void e() {
        TreeWalker.getInstance().j();
        b.g().f();
        this.volumeObserver.d();
    }
}
