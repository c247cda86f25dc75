/*
 * Mirrors every log message to Android's logcat and, once init() has succeeded, also to a log
 * file. Each level method writes to logcat first and returns early while file logging is off.
 * Otherwise it formats a line such as "Log(W)[tag] msg" and hands it to the synchronized
 * appendToFile(). init() must run first: it sets the path, replaces any old file with an empty
 * one, and only then turns file logging on. I/O failures are printed here rather than passed to
 * callers.
 */
package com.telvotec.x3dgame.lib;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class Logger2 {
    /**
     * Stays empty until init() builds it from the cache path plus logFileName.
     */
    private static String logFilePath = "";
    private static String logFileName = "JavaLog.log";
    /**
     * Set only by init(), after the file is created. While it is false, every level method logs to
     * logcat alone.
     */
    private static boolean logEnabled = false;

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        if (!logEnabled) return;

        try {
            // The message already ends in "\r\n" and appendToFile() adds another, so each entry is
            // followed by a blank line. For example, "Log(D)[tag] msg\r\n\r\n" reads back later as
            // two lines, the second empty.
            appendToFile(logFilePath, "Log(D)[" + tag + "] " + msg + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        if (!logEnabled) return;

        try {
            appendToFile(logFilePath, "Log(E)[" + tag + "] " + msg + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        if (!logEnabled)
            return;

        try {
            appendToFile(logFilePath, "Log(I)[" + tag + "] " + msg + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void init() {
        // This is plain concatenation, so the cache path must end with a separator for the file to
        // land inside that directory.
        logFilePath = DeviceInfo.getCachePath() + logFileName;
        final File logFile = new File(logFilePath);
        if (logFile.exists()) {
            // Deleting first makes each init() start with an empty log.
            logFile.delete();
        }
        try {
            logFile.createNewFile();
            // Reached only if createNewFile() did not throw. A false return, meaning the file
            // already exists, still enables logging.
            logEnabled = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
        if (!logEnabled) return;

        try {
            appendToFile(logFilePath, "Log(V)[" + tag + "] " + msg + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        if (!logEnabled) return;

        try {
            appendToFile(logFilePath, "Log(W)[" + tag + "] " + msg + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file on every call, one thread at a time. It reads the existing lines
     * back, appends the new entry and writes the result over the file. Exceptions inside are only
     * printed; only a failing close() reaches the caller.
     */
    private static synchronized void appendToFile(String fileName, String content) throws IOException {
        File logFile = new File(fileName);
        PrintWriter printWriter = null;
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            String line = "";
            StringBuffer buffer = new StringBuffer();
            inputStream = new FileInputStream(logFile);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            // readLine() strips line endings, so each line is written back with the system line
            // separator. Earlier "\r\n" endings are converted to that separator on every rewrite.
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
                buffer.append(System.getProperty("line.separator"));
            }
            buffer.append(content + "\r\n");
            // Opening the output stream truncates the file, which is why the whole content is read
            // into the buffer first. The cost of each call grows with the size of the log.
            outputStream = new FileOutputStream(logFile);
            printWriter = new PrintWriter(outputStream);
            printWriter.write(buffer.toString().toCharArray());
            printWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Writers are closed before readers. If one close() throws, the closes after it are
            // skipped.
            if (printWriter != null) {
                printWriter.close();
            }

            if (outputStream != null) {
                outputStream.close();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }

    }
}
