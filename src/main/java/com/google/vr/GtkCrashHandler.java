/*
 * Installs itself as the process-wide default uncaught exception handler and also listens for the
 * camera service dying. Both paths log what they can through GtkLog, record a crash time and call
 * restartService, which stops the tracked services and kills the process through MainApplication.
 * init must run first, as MainApplication.onCreate does, because it supplies the application
 * reference and registers the listener. The previous default handler is kept only for a null
 * throwable.
 */
package com.google.vr;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalvero.camera.VRCameraControl;
import com.google.vr.camera.emulator.CameraManager;
import com.google.vr.camera.emulator.Utils;
import com.google.vr.libraries.logging.GtkLog;
import com.google.vr.libraries.logging.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class GtkCrashHandler implements Thread.UncaughtExceptionHandler{

    private static final String TAG = "VRCameraCrash";

    /**
     * Captured in init just before this object replaces it; used only when uncaughtException
     * receives a null throwable.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static GtkCrashHandler instance;
    private MainApplication mainApplication;

    private GtkCrashHandler(){}

    public static GtkCrashHandler getInstance(){
        if (instance == null){
            instance = new GtkCrashHandler();
        }
        return instance;
    }

    public void init(MainApplication application){
        this.mainApplication = application;
        // The listener is registered before the exception handler is installed, and both use the
        // application reference set just above.
        CameraManager.getInstance().setCameraEventListener(listener);
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * CameraManager calls this when the camera service dies: it logs the death, copies the native
     * crash file, stores the crash time, then goes through the same restart path as a Java crash.
     */
    private VRCameraControl.CameraEventListener listener = new VRCameraControl.CameraEventListener() {
        @Override
        public void onCameraServiceDied() {
            Log.d(TAG, "qmmf died");
            GtkLog.getInstance().printLog("qmmf died\n");
            GtkLog.getInstance().copyNativeCrashFile();

            if (mainApplication != null){
                Utils.setCrashTime(mainApplication.getApplicationContext());
            }
            restartService();
        }
    };

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable != null) {
            printSystemVersion();
            printAppVersion();
            printCrashMessage(throwable);

            // Each log capture runs on its own thread and none is joined, so the captures run
            // alongside the close message and restart below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GtkLog.getInstance().catchCrashMainLog();
                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GtkLog.getInstance().catchCrashEventsLog();
                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GtkLog.getInstance().catchCrashSystemLog();
                }
            }).start();

            // Asks the camera to close before the services are stopped and the process is killed.
            Utils.sendCameraMessage(CameraManager.MSG_CAMERA_CLOSE_CAMERA,null);
            if (mainApplication != null){
                Utils.setCrashTime(mainApplication.getApplicationContext());
            }
            // finishService ends with killProcess, so a non-null throwable never reaches the
            // previous default handler.
            restartService();
        } else {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void printSystemVersion(){
        String systemVersion = Build.VERSION.INCREMENTAL; //system version
        String logStr = "System version is "+systemVersion+"\n";
        GtkLog.getInstance().printLog(logStr);
    }
    private void printAppVersion(){
        //APP version
        String appVersion = null;
        try {
            // Needs init to have set mainApplication; a NameNotFoundException is printed and
            // leaves appVersion null.
            PackageManager packageManager = mainApplication.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mainApplication.getPackageName(), PackageManager.GET_SERVICES);
            appVersion = (packageInfo != null) ? packageInfo.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Nothing is logged when the version could not be read.
        if (appVersion != null) {
            String logStr = "APP version is "+appVersion+"\n";
            GtkLog.getInstance().printLog(logStr);
        }
    }
    private void printCrashMessage(Throwable throwable){
        Writer writer = new StringWriter(); // declare writer
        PrintWriter printWriter = new PrintWriter(writer); //declare writer
        throwable.printStackTrace(printWriter);//return Throwable infor and record it in writer;
        Throwable cause = throwable.getCause();//return nearest caused exception cause
        // Walks the cause chain to its root, appending each cause's stack trace to the same
        // writer.
        while (cause != null) { //get caused source by iteration
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter into the StringWriter so toString below sees the full
        // text.
        printWriter.close();
        String result = writer.toString() + "\n\n\n"; //save the caught crash;

        Log.e(TAG,result);

        GtkLog.getInstance().printLog(result);//copy the crash message to the log file
        GtkLog.getInstance().printCrashLog(result);//print the crash message
    }

    /**
     * Sends the disable-dewrap message first, then stops every tracked service and kills the
     * process via finishService.
     */
    private void restartService(){
        Utils.sendCameraMessage(CameraManager.MSG_CAMERA_DISABLE_DEWRAP,null);
        mainApplication.finishService();
        mainApplication.serviceFirstLaunch = false;
    }
}
