package com.miterix.fyber.sdk.interfaces;

/** A schema field's rule: n required, t optional, u repeated. */
public enum MessageOption {
    n, t, u
}
