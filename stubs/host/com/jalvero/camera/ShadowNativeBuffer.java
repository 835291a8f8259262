package com.jalvero.camera;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of NativeBuffer in qmmf_recorder_jni (a device these machines
 * lack): the buffers that the camera stand-in hands to the callbacks, held here by id.
 */
@Implements(value = NativeBuffer.class, isInAndroidSdk = false)
public class ShadowNativeBuffer {
  private static final Map<Integer, byte[]> buffers = new ConcurrentHashMap<>();
  private static final AtomicInteger nextId = new AtomicInteger(1);

  @Implementation
  protected static void __staticInitializer__() {
  }

  @Implementation
  protected static NativeBuffer native_create(byte[] buffer) {
    return new NativeBuffer(hold(buffer), buffer.length);
  }

  private static int hold(byte[] buffer) {
    int id = nextId.getAndIncrement();
    buffers.put(id, buffer);
    return id;
  }

  @Implementation
  protected int native_read(int bufId, int offset, byte[] dst, int dstOffset, int length) {
    System.arraycopy(buffers.get(bufId), offset, dst, dstOffset, length);
    return length;
  }

  /** Hands the bytes to a callback as a native buffer, then frees the buffer. */
  static void deliver(byte[] bytes, Consumer<NativeBuffer> callback) {
    int id = hold(bytes);
    try {
      callback.accept(new NativeBuffer(id, bytes.length));
    } finally {
      buffers.remove(id);
    }
  }
}
