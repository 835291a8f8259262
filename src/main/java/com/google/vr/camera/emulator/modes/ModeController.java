package com.google.vr.camera.emulator.modes;

import android.annotation.SuppressLint;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ModeController {
    public static boolean result = true;

    public ModeController() {
    }

    /**
     * Calls the hidden ServiceManager and IPowerManager APIs by reflection on a new thread. result
     * is returned before that thread finishes, so it reflects only failures from earlier calls,
     * and nothing sets it back to true.
     */
    public static boolean shutDownDevice() {
        (new Thread(new Runnable() {
            public void run() {
                try {
                    @SuppressLint("PrivateApi") Class<?> mServiceManager = Class.forName("android.os.ServiceManager");

                    @SuppressLint("DiscouragedPrivateApi") Method getService = mServiceManager.getMethod("getService", new Class[]{String.class});
                    Object remoteIBinder = getService.invoke((Object) null, new Object[]{"power"});

                    @SuppressLint("PrivateApi") Class<?> iPowerManager = Class.forName("android.os.IPowerManager$Stub");
                    Method asInterface = iPowerManager.getMethod("asInterface", new Class[]{IBinder.class});
                    Object Instance = asInterface.invoke((Object) null, new Object[]{remoteIBinder});

                    // Looked up by the exact (boolean, String, boolean) signature. A mismatch
                    // raises NoSuchMethodException, which sets result to false.
                    Method shutdown = Instance.getClass().getMethod("shutdown", new Class[]{Boolean.TYPE, String.class, Boolean.TYPE});
                    shutdown.invoke(Instance, new Object[]{Boolean.FALSE, null, true});
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    // Only these reflection exceptions are caught. A runtime exception ends the
                    // thread without changing result.
                    e.printStackTrace();
                    ModeController.result = false;
                }

            }
        })).start();
        return result;
    }
}
