/*
 * Reads and writes small byte buffers to files named by path, and each call opens and closes its
 * own stream. All three methods hold the class lock, so calls from different threads run one at a
 * time. closeFileStream takes that lock again inside the others, which Java allows because
 * monitors are reentrant. Exceptions are printed and not rethrown.
 */
package com.google.vr.camera.emulator.modes;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ControllerUtils {
    /**
     * One read call may return fewer than length bytes, and unfilled slots keep their earlier
     * value. Failures are printed and swallowed, so callers cannot tell a failed read.
     */
    public static void readFile(byte[] buffer, int offset, int length, String path) {
        synchronized (ControllerUtils.class) {
            FileInputStream fIn = null;
            try {
                fIn = new FileInputStream(path);
                fIn.read(buffer, offset, length);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeFileStream(fIn);
            }

        }
    }

    /**
     * Opening the stream empties an existing file, so buffer replaces all of its content. A failed
     * open or write is only printed.
     */
    public static void writeFile(byte[] buffer, String path) {
        synchronized (ControllerUtils.class) {
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(path);
                fOut.write(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeFileStream(fOut);
            }

        }
    }

    /**
     * A null stream is skipped, so callers may pass a stream whose constructor threw.
     */
    public static void closeFileStream(Closeable fd) {
        synchronized (ControllerUtils.class) {
            if (null != fd) {
                try {
                    fd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
