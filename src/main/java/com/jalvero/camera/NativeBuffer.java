/*
 * Wraps a native buffer known by an integer id and a byte size. read copies up to length bytes,
 * from offset, into dst at dstOffset through native_read and returns that call's result.
 */
package com.jalvero.camera;

public class NativeBuffer {

    static {
        try {
            System.loadLibrary("qmmf_recorder_jni");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int mBufId;
    private int mSize;

    protected NativeBuffer(int bufId, int size) {
        mBufId = bufId;
        mSize = size;
    }

    public int length() {
        return mSize;
    }

    public int read(int offset, byte[] dst, int dstOffset, int length) {
        return native_read(mBufId, offset, dst, dstOffset, length);
    }

    private native int native_read(int bufId, int offset, byte[] dst, int dstOffset, int length);
    private static native NativeBuffer native_create(byte[] buffer);
}
