/*
 * Application subclass that stores itself as the static instance and installs GtkCrashHandler on
 * creation. It keeps the activities and services passed to addActivity and addService so that
 * crash paths can finish them all and then kill the process.
 */
package com.google.vr;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.libraries.logging.GtkLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Main application class which installs the crash handler and tracks running activities and services.
 */
public class MainApplication extends Application {

    private GtkCrashHandler gtkCrashHandler;
    private static MainApplication instance;
    /**
     * GtkCrashHandler.restartService sets this to false.
     */
    public boolean serviceFirstLaunch = true;

    public static MainApplication getInstance(){
        if (instance == null){
            instance = new MainApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the crash handler is set up, so getInstance returns this object from
        // then on.
        instance = this;
        gtkCrashHandler = GtkCrashHandler.getInstance();
        gtkCrashHandler.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files load.
        MultiDex.install(this);
    }

    /**
     * Nothing here removes entries, so each added object stays listed until the process ends.
     */
    ArrayList<Activity> activityList = new ArrayList<Activity>();
    ArrayList<Service> serviceList = new ArrayList<Service>();

    public void addActivity(Activity activity){
        activityList.add(activity);
    }
    public void addService(Service service){
        serviceList.add(service);
    }

    /**
     * Logs and finishes each non-null activity, then kills this process, even when the list is
     * empty.
     */
    public void finishActivity(){
        Iterator<Activity> activityIterator = activityList.iterator();
        while (activityIterator.hasNext()){
            Activity activity = activityIterator.next();
            if (null != activity){
                GtkLog.getInstance().printLog("APP crash\n");
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void finishService(){
        Iterator<Service> serviceIterator = serviceList.iterator();
        while (serviceIterator.hasNext()){
            Service service = serviceIterator.next();
            if (null != service){
                // For each non-null service: red brightness, blink, a log line, then stopSelf.
                LightsController.RedBrightness();
                LightsController.Blink();
                GtkLog.getInstance().printLog("Service crash\n");
                service.stopSelf();
            }

        }
       android.os.Process.killProcess(android.os.Process.myPid());
    }

}
