/*
 * Sends messages to logcat under one tag, and for the error and info levels also appends them to a
 * text file on external storage. The four level methods all go through log. It drops anything
 * above CURRENT_LOG_LEVEL, picks the logcat call that matches the level and sets the shared
 * writeLogsToFile flag. It then writes to the file only when that flag is set and storage is
 * mounted. Because log is synchronized, concurrent callers cannot interleave one call's flag
 * update with another call's file write.
 */
package com.mivovo.wumt_india.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/*
 * Log
 * ---------------------
 * This class is log controller. Currently, it is available to print the logs in logcat and
 * also log file and store that in sd card.
 */
public class Logger {
    /**
     * With the threshold at 3, error, info and debug messages get through. Verbose messages (level
     * 4) are dropped before they reach logcat.
     */
    public static final int CURRENT_LOG_LEVEL = 3;
    public static final int LOG_LEVEL_OFF = 0;
    public static final int LOG_LEVEL_ERROR = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_DEBUG = 3;
    public static final int LOG_LEVEL_VERBOSE = 4;

    /**
     * Reassigned by each of the four named levels, so its value reflects only the level of the
     * latest message.
     */
    public static boolean writeLogsToFile;
    public static final String APP_ID = "wumtindia";

    public static String logDir = "/WumtIndiaLog";
    public static String logFileName = "/logger.txt";

    public static synchronized void log(String message, int level) {
        if (level > CURRENT_LOG_LEVEL)
            return;
        switch (level) {
            case LOG_LEVEL_ERROR:
                Log.e(APP_ID, message);
                writeLogsToFile = true;
                break;
            case LOG_LEVEL_INFO:
                Log.i(APP_ID, message);
                writeLogsToFile = true;
                break;
            case LOG_LEVEL_DEBUG:
                Log.d(APP_ID, message);
                writeLogsToFile = false;
                break;
            case LOG_LEVEL_VERBOSE:
                Log.v(APP_ID, message);
                writeLogsToFile = false;
                break;
        }
        // Checked after the switch, so the file write always follows the logcat call. When storage
        // is not mounted, the file step is skipped silently.
        if (writeLogsToFile && isExternalStorageWritable()) {
            writeToFile(message);
        }
    }

    private static void writeToFile(final String message) {
        try {
            // log directory on external storage
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + logDir);
            dir.mkdirs();
            File logFile = new File(dir, logFileName);
            // FileWriter is opened in append mode, so each call adds one line to the file instead
            // of replacing it. The writer is opened and closed again for every message.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true), 8192));
            out.println(APP_ID + " " + new Date().toString() + " : " + message);
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void verbose(String message) {
        log(message, LOG_LEVEL_VERBOSE);
    }

    public static void debug(String message) {
        log(message, LOG_LEVEL_DEBUG);
    }

    public static void error(String message) {
        log(message, LOG_LEVEL_ERROR);
    }

    public static void info(String message) {
        log(message, LOG_LEVEL_INFO);
    }

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    private static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}
