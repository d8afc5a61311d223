package com.miterix.fyber.sdk.interfaces;

/**
 * How a schema type is written: t varint, u and v fixed 32 bits, w double, x length-delimited text or bytes,
 * y an embedded message, z float.
 */
public enum WireType {
    t(0), u(5), v(5), w(1), x(2), y(2), z(5);

    private final int wire;

    WireType(int wire) {
        this.wire = wire;
    }

    /** The wire number written in a field's tag. */
    public int getWire() {
        return wire;
    }

    /** The wire type of a schema type name; a name it does not know is an embedded message. */
    public static WireType fromTypeName(String type) {
        switch (type) {
            case "uInt32":
            case "sInt32":
            case "int32":
            case "uInt64":
            case "sInt64":
            case "int64":
            case "bool":
                return t;
            case "fixed32":
                return u;
            case "sFixed32":
                return v;
            case "double":
                return w;
            case "string":
            case "bytes":
                return x;
            case "float":
                return z;
            default:
                return y;
        }
    }
}
