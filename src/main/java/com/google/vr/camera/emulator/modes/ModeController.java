package com.google.vr.camera.emulator.modes;

import android.annotation.SuppressLint;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ModeController {
    private static final long SHUTDOWN_WAIT_MS = 1000;
    public static volatile boolean result = true;

    public ModeController() {
    }

    /**
     * Calls the hidden ServiceManager and IPowerManager APIs by reflection on a new thread. result
     * is set back to true for each call, and the call waits up to SHUTDOWN_WAIT_MS for that thread,
     * so a failing lookup is reported by the call that made it. A working shutdown may never
     * return, so a thread still running then counts as success.
     */
    public static boolean shutDownDevice() {
        result = true;
        Thread shutdownThread = new Thread(new Runnable() {
            public void run() {
                try {
                    @SuppressLint("PrivateApi") Class<?> serviceManager = Class.forName("android.os.ServiceManager");

                    @SuppressLint("DiscouragedPrivateApi") Method getService = serviceManager.getMethod("getService", new Class[]{String.class});
                    Object remoteIBinder = getService.invoke(null, new Object[]{"power"});

                    @SuppressLint("PrivateApi") Class<?> powerManagerStub = Class.forName("android.os.IPowerManager$Stub");
                    Method asInterface = powerManagerStub.getMethod("asInterface", new Class[]{IBinder.class});
                    Object powerManager = asInterface.invoke(null, new Object[]{remoteIBinder});

                    // Looked up by the exact (boolean, String, boolean) signature. A mismatch
                    // raises NoSuchMethodException, which sets result to false.
                    Method shutdown = powerManager.getClass().getMethod("shutdown", new Class[]{Boolean.TYPE, String.class, Boolean.TYPE});
                    shutdown.invoke(powerManager, new Object[]{Boolean.FALSE, null, true});
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    // Only these reflection exceptions are caught. A runtime exception ends the
                    // thread without changing result.
                    e.printStackTrace();
                    ModeController.result = false;
                }

            }
        });
        shutdownThread.start();
        try {
            shutdownThread.join(SHUTDOWN_WAIT_MS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
