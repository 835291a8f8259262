/*
 * Keeps one shared instance that writes timestamped text to an appended app log and an overwritten
 * crash file under PATH, and gathers diagnostics into that same folder. Tombstone copying keeps
 * its progress in nativeCrashFileName, a path marker compared by string order, so repeated calls
 * copy only files whose path sorts after the last one taken. Both copy methods read and move that
 * same marker. Each logcat, meminfo and delete method runs one external command and blocks until
 * it exits, logging a nonzero exit or a failure instead of throwing.
 */
package com.google.vr.libraries.logging;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 *  Writes app and crash logs and collects logcat, memory and tombstone files.
 */
public class GtkLog {
    /**
     * Opened without append by writeResult, so it holds only the entry from the latest
     * printCrashLog call.
     */
    private static final String CRASHFILE = "/sdcard/DCIM/VR180/LastCrash.log";
    /**
     * Opened in append mode by writeResultAppend and never truncated here, so it grows with every
     * printLog call.
     */
    private static final String FILE = "/sdcard/DCIM/VR180/VRCamera.log";
    /**
     * The SSS field gives the timestamp millisecond precision.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";
    private static final String MEMINFOFILE = "/sdcard/DCIM/VR180/meminfo.log";
    /**
     * Scanned by both copy methods; listFiles returns null when the directory cannot be read,
     * which they treat as nothing to do.
     */
    private static final String NATIVECRASHPATH = "/data/tombstones";
    private static final String PATH = "/sdcard/DCIM/VR180";
    private static final String cmdClearLogs = "/system/bin/logcat -c &";
    /**
     * Runtime.exec splits these strings on whitespace with no shell; -d dumps the buffer and
     * exits, and -f names the output file under PATH.
     */
    private static final String cmdEventsLog = "/system/bin/logcat -d -b events -v threadtime -f /sdcard/DCIM/VR180/events.log &";
    private static final String cmdKernelLog = "/system/bin/logcat -d -b kernel -v threadtime -f /sdcard/DCIM/VR180/kernel.log &";
    private static final String cmdMainLog = "/system/bin/logcat -d -b main -v  threadtime -f /sdcard/DCIM/VR180/main.log &";
    /**
     * Run through sh -c because the > redirect needs a shell; a plain exec string would hand > to
     * cat as an argument.
     */
    private static String[] cmdDumpMeminfo = {"/system/bin/sh", "-c", "/system/bin/cat /proc/meminfo > /sdcard/DCIM/VR180/meminfo.log"};
    private static final String cmdRadioLog = "/system/bin/logcat -d -b radio -v threadtime -f /sdcard/DCIM/VR180/radio.log &";
    private static final String cmdSystemLog = "/system/bin/logcat -d -b system -v threadtime -f /sdcard/DCIM/VR180/system.log &";
    private static String cmdBugReport = "/system/bin/bugreport > /sdcard/DCIM/VR180/bugreport.log";

    /**
     * The array form hands the whole rm line to sh -c as one argument; rm exits nonzero when the
     * file is absent, and clearLogcatCache only logs that.
     */
    private static final String[] cmdRemoveMainLog =
            {"/system/bin/sh", "-c", "/system/bin/rm /sdcard/DCIM/VR180/main.log"};
    private static final String[] cmdRemoveEventsLog =
            {"/system/bin/sh", "-c", "/system/bin/rm /sdcard/DCIM/VR180/events.log"};
    private static final String[] cmdRemoveSystemLog =
            {"/system/bin/sh", "-c", "/system/bin/rm /sdcard/DCIM/VR180/system.log"};
    private static final String[] cmdRemoveRadioLog =
            {"/system/bin/sh", "-c", "/system/bin/rm /sdcard/DCIM/VR180/radio.log"};
    private static final String[] cmdRemoveKernelLog =
            {"/system/bin/sh", "-c", "/system/bin/rm /sdcard/DCIM/VR180/kernel.log"};

    private static final String[] cmdRemoveDumpmeminfo =
            {"/system/bin/sh", "-c", "/system/bin/rm /sdcard/DCIM/VR180/meminfo.log"};
    /**
     * Built once in the static block below, so getInstance returns the same non-null object after
     * class loading.
     */
    private static GtkLog instance = null;
    private String TAG = "GtkLog";
    /**
     * Files whose full path sorts after this marker count as new; it starts at tombstone_00, so
     * that file alone is never newer than the starting marker.
     */
    private String nativeCrashFileName = NATIVECRASHPATH + "/tombstone_00";

    static {
        instance = new GtkLog();
    }

    private GtkLog() {
    }

    /**
     * The marker lives on this one instance, so all callers share a single copy position.
     */
    public static GtkLog getInstance() {
        return instance;
    }

    /**
     * Adds the local timestamp and three spaces, then appends; no newline is added, so callers
     * must end their own lines.
     */
    public void printLog(String content) {
        File logDir = new File(PATH);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        writeResultAppend(getCurrentDate() + content);
    }

    /**
     * Same prefix as printLog, but the crash file is replaced, not appended to.
     */
    public void printCrashLog(String content) {
        File logDir = new File(PATH);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        writeResult(getCurrentDate() + content);
    }

    /**
     * Any Exception is printed and swallowed so logging never throws to the caller; an Error is
     * rethrown after the stream is closed. getBytes uses the platform default charset.
     */
    private void writeResultAppend(String content) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(FILE, true);
            fos.write(content.getBytes());
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * FileOutputStream without the append flag truncates CRASHFILE, so earlier crash text is lost
     * on each call.
     */
    private void writeResult(String content) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(CRASHFILE);
            fos.write(content.getBytes());
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
    }

    private String getCurrentDate() {
        // A fresh SimpleDateFormat per call means no formatter instance is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT);
        Date d1 = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(d1) + "   ";
    }

    /**
     * Copies into PATH each tombstone whose path sorts after nativeCrashFileName, and advances
     * that marker. With the marker at tombstone_03 and files 02, 03 and 04, only 04 is copied and
     * the marker becomes tombstone_04. The listing is sorted first, and the marker moves only past
     * a file that was copied; a failed copy ends the pass, so the next call tries it again.
     */
    public void  copyNativeCrashFile() {

        int i = 0;
        // outcome: 0 means nothing matched. 1 means a newer file was copied. 2 means
        // a file equal to the marker was seen with no newer file before it; a newer file seen
        // later still sets 1.
        int outcome = 0;
        File tombstoneDir = new File(NATIVECRASHPATH);
        if(!tombstoneDir.exists()){
            Log.d(TAG,"tombstones file is null");
            return ;
        }
        Log.d(TAG,"copyNativeCrashFile nativeCrashFileName:"+nativeCrashFileName);

        File[] currentFiles = tombstoneDir.listFiles();
        if(currentFiles == null){
            Log.d(TAG,"currentFiles file list is null");
            return ;
        }
        // File.compareTo orders by path string, the same order the compareTo test below uses, so
        // within one pass the marker only moves upward.
        Arrays.sort(currentFiles);
        for (i = 0; i < currentFiles.length; i++) {
            // Directories are skipped and never move the marker.
            if (currentFiles[i].isDirectory()) {
                Log.d(TAG,"copyNativeCrashFile---is directory");
            } else {
                if (currentFiles[i].getPath().compareTo(nativeCrashFileName) > 0) {
                    outcome = 1;
                    if (copyFile(currentFiles[i].getPath(), PATH + "/" + currentFiles[i].getName()) != 0) {
                        break;
                    }
                    nativeCrashFileName = currentFiles[i].getPath();
                }else if(currentFiles[i].getPath().compareTo(nativeCrashFileName) == 0){
                    if(outcome==0){
                        outcome = 2;
                    }
                    Log.d(TAG,"copyNativeCrashFile---flag :"+outcome);
                } else {
                    Log.d(TAG,"copyNativeCrashFile--111-flag :"+outcome);
                }
            }
        }
        // Covers a tombstone_00 that exists while the marker still holds its start value: equal
        // paths give outcome 2 and result 0, so it is copied to PATH/tombstone_00. Example: only
        // tombstone_00 present, marker tombstone_00, outcome 2, result 0, one copy. Once the
        // marker has moved past tombstone_00, outcome 2 copies nothing.
        if(outcome ==2){
            int result = nativeCrashFileName.compareTo(NATIVECRASHPATH + "/tombstone_00");
            Log.d(TAG,"copyNativeCrashFile result :"+result);
            if(result ==0){
                copyFile(nativeCrashFileName,PATH + "/tombstone_00");
            }
        }
    }

    /**
     * Moves the marker to the highest path above it and copies one file. The source is that
     * highest path, or the unchanged marker when nothing is newer. The copy keeps the source's
     * name.
     */
    public void  copyNewNativeCrashFile() {

        int i = 0;
        File tombstoneDir = new File(NATIVECRASHPATH);
        if(!tombstoneDir.exists()){
            Log.d(TAG,"tombstones file is null");
            return ;
        }
        // The listing is not sorted here; the loop still finds the largest path, because each path
        // above the marker replaces it.
        File[] currentFiles = tombstoneDir.listFiles();
        if(currentFiles == null || currentFiles.length == 0){
            Log.d(TAG,"currentFiles file list is null");
            return ;
        }
        // Kept so a failed copy can put the marker back.
        String lastCopied = nativeCrashFileName;
        for (i = 0; i < currentFiles.length; i++) {
            if (currentFiles[i].isDirectory()) {
                Log.d(TAG,"copyNativeCrashFile---is directory");
            } else {
                // Example: marker tombstone_02 and files 05, 03, 04 in any order; the marker ends
                // at tombstone_05 and only 05 is copied, while 03 and 04 are passed over and later
                // calls will not pick them up.
                if (currentFiles[i].getPath().compareTo(nativeCrashFileName) > 0) {
                    nativeCrashFileName = currentFiles[i].getPath();
                    Log.d(TAG,"current file path :"+currentFiles[i].getPath()+"----name :"+currentFiles[i].getName()+"---nativeCrashFileName :"+nativeCrashFileName);
                }else{
                    currentFiles[i].getPath().compareTo(nativeCrashFileName);
                }
            }
        }
        Log.d(TAG,"----name :"+currentFiles[i-1].getName()+"---nativeCrashFileName :"+nativeCrashFileName);
        // A failed copy puts the marker back, so the next call tries the file again.
        if (copyFile(nativeCrashFileName, PATH + "/" + new File(nativeCrashFileName).getName()) != 0) {
            nativeCrashFileName = lastCopied;
        }
    }

    /**
     * Returns 0 on success and -1 on any Exception, so callers test for nonzero; FileOutputStream
     * creates or truncates the destination.
     */
    private int copyFile(String fromFile, String toFile) {
        try {
            File pathFile = new File(PATH);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            Log.d(TAG,"copyFile --fromFile :"+fromFile+"---- toFile :"+toFile);
            // Both streams are closed on every path, a failed copy included.
            try (InputStream in = new FileInputStream(fromFile);
                 OutputStream out = new FileOutputStream(toFile)) {
                // Copies 1 KB at a time until read returns -1 at end of stream.
                byte buffer[] = new byte[1024];
                int count;
                while ((count = in.read(buffer)) > 0) {    //将内容写到新文件当中
                    out.write(buffer, 0, count);
                }
            }
            return 0;

        } catch (Exception ex) {
            Log.d(TAG,"copyFile ----", ex);
            return -1;
        }
    }

    /**
     * 捕获崩溃时的main日志信息
     */
    public void catchCrashMainLog() {
        // Because logcat -d dumps the current main buffer into main.log and exits, the waitFor
        // below returns instead of blocking for good.
        File mReportFile = new File(PATH);
        if (!mReportFile.exists()) {
            mReportFile.mkdirs();
        }
        Log.d(TAG, "catchCrashMainLog start");
        Runtime mLogcatRuntime = Runtime.getRuntime();
        try {
            Process mLogcatProc = mLogcatRuntime.exec(cmdMainLog);
            Log.d(TAG, "catchCrashMainLog end");
            // Blocks the calling thread until the command ends; a nonzero exit is only logged.
            int exitValue = mLogcatProc.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "catchCrashMainLog exit value = " + mLogcatProc.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }
    }

    /**
     * 捕获崩溃时System的events日志信息
     */
    public void catchCrashEventsLog() {
        File mReportFile = new File(PATH);
        if (!mReportFile.exists()) {
            mReportFile.mkdirs();
        }
        Log.d(TAG, "catchCrashEventsLog start");
        Runtime mLogcatRuntime = Runtime.getRuntime();
        try {
            // Same steps as catchCrashMainLog, writing the events buffer to events.log.
            Process mLogcatProc = mLogcatRuntime.exec(cmdEventsLog);
            Log.d(TAG, "catchCrashEventsLog end");
            int exitValue = mLogcatProc.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "catchCrashEventsLog exit value = " + mLogcatProc.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }
    }


    public void catchCrashSystemLog() {
        File mReportFile = new File(PATH);
        if (!mReportFile.exists()) {
            mReportFile.mkdirs();
        }
        Log.d(TAG, "catchCrashSystemLog start");
        Runtime mLogcatRuntime = Runtime.getRuntime();
        try {
            // Same steps as catchCrashMainLog, writing the system buffer to system.log.
            Process mLogcatProc = mLogcatRuntime.exec(cmdSystemLog);
            Log.d(TAG, "catchCrashSystemLog end");
            int exitValue = mLogcatProc.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "catchCrashSystemLog exit value = " + mLogcatProc.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }
    }

    public void catchCrashRadioLog() {
        File mReportFile = new File(PATH);
        if (!mReportFile.exists()) {
            mReportFile.mkdirs();
        }
        Log.d(TAG, "catchCrashRadioLog");
        Runtime mLogcatRuntime = Runtime.getRuntime();
        try {
            // Same steps as catchCrashMainLog, writing the radio buffer to radio.log.
            Process mLogcatProc = mLogcatRuntime.exec(cmdRadioLog);
            Log.d(TAG, "catchCrashRadioLog end");
            int exitValue = mLogcatProc.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "catchCrashRadioLog exit value = " + mLogcatProc.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }
    }


    public void catchCrashKernelLog() {
        File mReportFile = new File(PATH);
        if (!mReportFile.exists()) {
            mReportFile.mkdirs();
        }
        Log.d(TAG, "catchCrashKernelLog start");
        Runtime mLogcatRuntime = Runtime.getRuntime();
        try {
            // Same steps as catchCrashMainLog, writing the kernel buffer to kernel.log.
            Process mLogcatProc = mLogcatRuntime.exec(cmdKernelLog);
            Log.d(TAG, "catchCrashKernelLog end");
            int exitValue = mLogcatProc.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "catchCrashKernelLog exit value = " + mLogcatProc.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }
    }

    public void catchCrashDumpMemInfoLog() {


        File mReportFile = new File(PATH);
        if (!mReportFile.exists()) {
            mReportFile.mkdirs();
        }
        Log.d(TAG, "catchCrashDumpMemInfoLog start");
        Runtime mLogcatRuntime = Runtime.getRuntime();
        try {
            // Goes through sh -c so the shell redirects /proc/meminfo into the MEMINFOFILE path;
            // the exit value is that of the shell command.
            Process mLogcatProc = mLogcatRuntime.exec(cmdDumpMeminfo);
            Log.d(TAG, "catchCrashDumpMemInfoLog end");
            int exitValue = mLogcatProc.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "catchCrashDumpMemInfoLog exit value = " + mLogcatProc.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }
    }


    /**
     * Deletes the saved log and meminfo files.
     */
    public void clearLogcatCache() {
        // PATH is created here even though this method only deletes, as in the other methods.
        File mReportFile = new File(PATH);
        if (!mReportFile.exists()) {
            mReportFile.mkdirs();
        }
        Log.d(TAG, "clearLogcatCache");
        Runtime mLogcatRuntime = Runtime.getRuntime();
        try {
            // Each rm runs in its own try block, so a missing file or a failure for one does not
            // stop the later deletions.
            Process process = mLogcatRuntime.exec(cmdRemoveMainLog);
            Log.d(TAG, "cmdRemoveMainLog");
            int exitValue = process.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "exit value = " + process.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }

        try {
            Process process = mLogcatRuntime.exec(cmdRemoveEventsLog);
            Log.d(TAG, "cmdRemoveEventsLog");
            int exitValue = process.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "exit value = " + process.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }

        try {
            Process process = mLogcatRuntime.exec(cmdRemoveSystemLog);
            Log.d(TAG, "cmdRemoveSystemLog");
            int exitValue = process.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "exit value = " + process.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }

        try {
            Process process = mLogcatRuntime.exec(cmdRemoveRadioLog);
            Log.d(TAG, "cmdRemoveRadioLog");
            int exitValue = process.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "exit value = " + process.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }

        try {
            Process process = mLogcatRuntime.exec(cmdRemoveKernelLog);
            Log.d(TAG, "cmdRemoveKernelLog");
            int exitValue = process.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "exit value = " + process.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }

        try {
            Process process = mLogcatRuntime.exec(cmdRemoveDumpmeminfo);
            Log.d(TAG, "cmdRemoveDumpmeminfo");
            int exitValue = process.waitFor();
            if (exitValue != 0) {
                Log.i(TAG, "exit value = " + process.exitValue());
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.i(TAG, e.getMessage());
        }
    }
    /**
     * Logs straight to logcat, without a tag prefix.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Passes the tag unchanged to logcat at error level; i below does the same at info level.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
