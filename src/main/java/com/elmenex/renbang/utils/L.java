/*
 * Static logging front end with two outputs. Each level method sends an entry to Logcat when
 * console logging is on. The e, iw, iwJson and write paths also queue the entry for the disk file,
 * whatever that switch says. init must run first: it stores the switch, creates the Gson instance
 * the JSON helpers use, and starts a background HandlerThread whose looper drives
 * MyDiskLogStrategy's file writes. Every entry is located by walking the current stack to the
 * first frame outside this class, which supplies the Logcat tag and the class, method, file and
 * line shown in the text.
 */
package com.elmenex.renbang.utils;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class L {
    private static Gson mGson;
    /**
     * Default tag for the short overloads and the name of the writer thread; Logcat output
     * replaces it with a tag built from the calling frame.
     */
    private static String TAG = "TagOther";
    private static MyDiskLogStrategy myDiskLogStrategy;
    private static HandlerThread mHandlerThread;
    /**
     * Number of entries queued to disk so far, raised just before each disk write, so the first
     * file entry is numbered 1; console entries print the current count without changing it.
     */
    public static int mLogId = 0;
    public static final String FILE_NAME = "logs.txt";
    /**
     * Set as a side effect of getLogPath and always ends in a separator.
     */
    public static String sLogPath;
    /**
     * Gates only Logcat output; disk writes ignore it. It stays false until init runs.
     */
    private static boolean isLog;
    /**
     * 2 MiB (2,097,152 bytes); once the file is larger than this, the writer empties it before the
     * next append.
     */
    private static int MAX_BYTES = 1024 * 1024 * 2;

    public static void init(Context _context, boolean isLog) {
        L.isLog = isLog;
        mGson = new Gson();
        // getLooper returns null for a thread not yet started, so the thread is started before the
        // handler is built.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        String path = getLogPath(_context);
        MyDiskLogStrategy.WriteHandler handler = new MyDiskLogStrategy.WriteHandler(mHandlerThread.getLooper(), path, FILE_NAME, MAX_BYTES);
        myDiskLogStrategy = new MyDiskLogStrategy(handler);
    }

    /**
     * Resolves filesDir/logger/ and caches it in sLogPath; the folder itself is created later by
     * the writer, not here.
     */
    public static String getLogPath(Context _context) {
        String path = _context.getFilesDir().getPath() + File.separatorChar + "logger";
        sLogPath = path + File.separatorChar;
        return sLogPath;
    }

    /**
     * Verbose entries go to Logcat as the raw message, without the numbered header the other
     * levels add.
     */
    public static void v(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, 4);
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    /**
     * Errors are written to disk even when console logging is off.
     */
    public static void e(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, 1);
        }
        write(msg);
    }

    /**
     * Serializes the String itself, so the logged text is a quoted, escaped JSON string, e.g. a"b
     * becomes "a\"b".
     */
    public static void eJson(String tag, String msg, Class classO) {
        e(tag, mGson.toJson(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void iJson(Object msg, Class classO) {
        i(TAG, mGson.toJson(msg, classO));
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, 0);
        }
    }

    public static void iw(String msg) {
        if (isLog) {
            logContent(TAG, msg, 0);
        }
        write(msg);
    }

    /**
     * With console logging on, the object is serialized twice: once for Logcat and once inside
     * writeJson.
     */
    public static void iwJson(String tag,Object msg, Class classO) {
        if (isLog) {
            logContent(tag, mGson.toJson(msg, classO), 0);
        }
        writeJson(msg, classO);
    }

    /**
     * 写入本地日志文件
     *
     * @param msg 日志内容
     */
    public static void write(String msg) {
        logContent(msg);
    }

    public static void writeJson(Object msg, Class classO) {
        write(mGson.toJson(msg, classO));
    }


    public static void i(String msg) {
        i(TAG, msg);
    }

    /**
     * Appends the stack trace of a fresh Throwable, which is the call path that led into this
     * method.
     */
    public static void iS(String msg) {
        L.i(TAG, msg + "\n" +
                Log.getStackTraceString(new Throwable()));
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, 2);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }


    /**
     * Quitting the looper drops messages still queued, so disk entries not yet handled are lost.
     */
    public static void quit() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    private static void logContent(String content) {
        String tag = TAG;
        // isWrite true sends the entry to disk only.
        logContent(tag, content, 0, true);
    }

    private static void logContent(String tag, String content, int logType) {
        logContent(tag, content, logType, false);
    }

    private static void logContent(String tag, String content, int logType, boolean isWrite) {
        int index = 1;
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // The offset is the index of the last frame of this class, so offset plus 1 is the caller
        // of the public log method.
        final int stackOffset = getStackOffset(trace);
        if (stackOffset + index > trace.length) {
            index = trace.length - stackOffset - 1;
        }
        // index starts at 1, so the loop handles a single frame and then exits.
        while (index > 0) {
            int stackIndex = index + stackOffset;
            if (stackIndex >= trace.length) {
                index--;
                continue;
            }
            StackTraceElement targetElement = trace[stackIndex];
            // The tag parameter is replaced here, so Logcat tags always name the calling class,
            // whatever tag was passed.
            tag = getTag(targetElement);
            if (isWrite) {
                if (myDiskLogStrategy != null) {
                    // 输出到本地的唯一ID
                    mLogId++;
                    myDiskLogStrategy.log(getLogContent(content, targetElement));
                }
                // Disk entries stop here and never reach Logcat; before init, nothing is written.
                break;
            }
            // Type codes: 0 info, 1 error, 2 debug, 3 warn, anything else verbose.
            switch (logType) {
                // 普通日志
                case 0:
                    Log.i(tag, getLogContent(content, targetElement));
                    break;
                // 错误日志
                case 1:
                    Log.e(tag, getLogContent(content, targetElement));
                    break;
                // debug日志
                case 2:
                    Log.d(tag, getLogContent(content, targetElement));
                    break;
                case 3:
                    Log.w(tag, getLogContent(content, targetElement));
                    break;
                case 4:
                default:
                    Log.v(tag, content);
                    break;
            }
            index--;
        }
    }


    private static String getTag(StackTraceElement targetElement) {
        String moduleName = getModuleName(targetElement.getClassName());
        String name = getSimpleClassName(targetElement.getClassName());
        // For com.elmenex.renbang.view.MyImageTextHintImage this yields
        // Tag_renbang_MyImageTextHintImage.
        return "Tag_" + moduleName + "_" + name;
    }

    /**
     * 拼接日志内容
     *
     * @param content       日志内容
     * @param targetElement 日志输出的位置
     * @return 带编号、时间和位置的日志文本
     */
    private static String getLogContent(String content, StackTraceElement targetElement) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe and entries can come
        // from any thread.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        String date = sdf.format(new Date());
        // Layout: blank line, |id, |timestamp, |Class.method (File:line), |===>message, then a
        // dashed separator.
        StringBuffer logContent = new StringBuffer();
        logContent.append(" \n");
        logContent.append("|" + mLogId + "\n");
        logContent.append("|" + date + "\n");
        logContent.append(
                "|" + getSimpleClassName(targetElement.getClassName()) + "." + targetElement.getMethodName() +
                        "  (" + targetElement.getFileName() + ":" + targetElement.getLineNumber() + ")" + "\n");
        logContent.append("|===>" + content);
        logContent.append("\n-------------------------------------------------------");
        return logContent.toString();
    }

    private static String getSimpleClassName(String name) {
        int lastIndex = name.lastIndexOf(".");
        if (lastIndex != -1) {
            return name.substring(lastIndex + 1);
        }
        return name;
    }

    private static int getStackOffset(StackTraceElement[] trace) {
        // Skips the first two frames and returns -1 if no later frame belongs to another class.
        for (int i = 2; i < trace.length; i++) {
            if (!trace[i].getClassName().equals(L.class.getName())) {
                return i - 1;
            }
        }
        return -1;
    }

    private static String getModuleName(String className) {
        String[] array = className.split("\\.");
        String name = "";
        if (array.length > 2) {
            // The third dotted segment, or an empty string for names with fewer than three, e.g.
            // a.b gives an empty module.
            name = array[2];
        }
        return name;
    }
}
