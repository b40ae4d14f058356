/*
 * Logging front end: the level methods print to Logcat with a framed header that names the calling
 * class, method and line. The iw, e and write paths also queue text for a log file through
 * MyDiskLogStrategy on a HandlerThread. init must run first. It sets the Logcat switch and creates
 * the Gson used by the JSON helpers. Only when both path and name are non-empty does it start the
 * thread and the file strategy; otherwise file writes are dropped. quit stops the thread.
 */
package com.elmenex.modulebase.utils;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class L {
    /**
     * Gates Logcat output only; file writes made through write ignore it.
     */
    private static boolean isLog = true;
    private static Gson mGson;
    private static String TAG = "TagOther";
    //默认最大日志文件大小为 2MB，若设置为 1M则配置为1024 * 1024
    static private int MAX_BYTES = 2 * 1024 * 1024; //2M
    /**
     * Running counter, printed as the ID in each framed entry.
     */
    static private long mId = 0;
    static private MyDiskLogStrategy myDiskLogStrategy;
    static private HandlerThread mHandlerThread;

    //获取默认的日志文件目录
    public static String getDefaultLogPath(Context context) {
        // Posts a saveCache request to the writer thread, then returns a directory under the app's
        // private files dir.
        if (myDiskLogStrategy != null) {
            myDiskLogStrategy.saveCache();
        }
        return context.getFilesDir().getPath() + File.separatorChar + "logger";
    }

    //日志文件名称
    public static String getDefaultLogName() {
        return "logs.txt";
    }

    public static void init(String logPath, String logName, boolean islog) {
        isLog = islog;
        mGson = new Gson();
        // With an empty path or name, no thread or file strategy is created, so later file writes
        // are silently dropped.
        if (TextUtils.isEmpty(logPath) || TextUtils.isEmpty(logName)){
            return;
        }

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        //初始化日志策略
        myDiskLogStrategy = L.getDiskLogStrategy(mHandlerThread,logPath, logName, MAX_BYTES);
    }

    public static MyDiskLogStrategy getDiskLogStrategy(HandlerThread mHandlerThread,String logPath, String logName, int logMaxSize) {
        MyDiskLogStrategy.WriteHandler handler = new MyDiskLogStrategy.WriteHandler(mHandlerThread.getLooper(),logPath, logName, logMaxSize);
        return new MyDiskLogStrategy(handler);
    }


    public static void v(String tag, String message) {
        if (isLog) {
            logContent(tag, message, 4);
        }
    }

    public static void v(String message) {
        v(TAG, message);
    }

    public static void e(String tag, String message) {
        if (isLog) {
            logContent(tag, message, 1);
        }
        // Errors go to the log file even when Logcat output is off.
        write(message);
    }

    public static void eJson(String tag, String json, Class cls) {
        e(tag,mGson.toJson(json));
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void w(String tag, String message) {
        if (isLog) {
            logContent(tag, message, 3);
        }
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void iJson(Object json) {
        i(TAG,mGson.toJson(json));
    }

    public static void iJson(String iName,Object json) {
        i(TAG,iName + mGson.toJson(json));
    }

    public static void i(String tag, String message) {
        if (isLog) {
            logContent(tag, message, 0);
        }
    }

    public static void iStack(String message) {
        if (isLog) {
            logContent("",message+"\n" + Log.getStackTraceString(new Throwable()), 0);
        }
    }

    public static void iw(String message) {
        if (isLog) logContent("",message, 0);
        write(message);
    }

    public static void iw(String tag, String message) {
        if (isLog) logContent(tag, message, 0);
        write(message);
    }

    public static void iwJson(String tag, Object json,Class cls) {
        // Serializes with the given class for both the Logcat output and the file.
        if (isLog) logContent(tag, mGson.toJson(json,cls) , 0);
        writeJson(json,cls);
    }

    //写入日志文件
    public static void write(String message) {
        // File-only path: it goes through logContent with isMy set, which never touches Logcat.
        logContent(message);
    }

    //写入json日志
    public static void writeJson(Object json,Class cls) {
        write(mGson.toJson(json,cls));
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void d(String tag, String message) {
        if (isLog) {
            logContent(tag, message, 2);
        }
    }

    public static void d(String message) {
        d(TAG, message);
    }

    //退出日志线程
    public static void quit() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    /**
     * 输出日志
     */
    private static void logContent(String content) {
        logContent(TAG, content, 0,true);
    }

    private static void logContent(String tag, String content, int type) {
        logContent(tag, content, type,false);
    }

    private static void logContent(String tag, String content, int type, boolean isMy) {
        // getStackOffset locates the first caller outside L; with start at 1, the loop runs once
        // and reads frame index + 1.
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        int index = getStackOffset(traceElements);
        int start = 1;
        if (index + start > traceElements.length) {
            start = traceElements.length - index - 1;
        }
        for (int i = start; i > 0; i--) {
            int stackIndex = i + index;
            if (stackIndex >= traceElements.length) {
                continue;
            }
            StackTraceElement targetElement = traceElements[stackIndex];
            // An empty tag is replaced with one built from the caller's class, such as
            // "Tag_modulebase_KeyBoardUtils".
            if (TextUtils.isEmpty(tag)) {
                tag = getTag(targetElement);
            }
            // File entries use the same framed content and skip the level switch.
            if (isMy) {
                writeLog(myDiskLogStrategy,getLogContent(content,targetElement));
                return;
            }
            switch (type) {
                case 0:
                    Log.i(tag, getLogContent(content,targetElement));
                    break;
                case 1:
                    Log.e(tag, getLogContent(content,targetElement));
                    break;
                case 2:
                    Log.d(tag, getLogContent(content,targetElement));
                    break;
                case 3:
                    Log.w(tag, getLogContent(content,targetElement));
                    break;
                // Verbose (type 4) and any unknown type print the raw content without the framed
                // header.
                default:
                    Log.v(tag, content);
                    break;
            }
        }
    }

    private static String getTag(StackTraceElement targetElement) {
        // Joins the third package segment and the simple class name:
        // "com.elmenex.modulebase.utils.MyToast" gives "Tag_modulebase_MyToast".
        return "Tag_" + getModuleName(targetElement.getClassName()) + "_" + getSimpleClassName(targetElement.getClassName());
    }

    /**
     * 获取 Log 内容
     *
     * @param content
     * @param targetElement
     * @return 生成自定义格式的 Log 内容
     */
    private static String getLogContent(String content, StackTraceElement targetElement) {
        // Builds a new formatter on each call. The entry shows the ID, the timestamp, the caller's
        // method and file:line, and then the content after "||==>".
        String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault())
                .format(new Date());
        return "\n" +
                "-------------------------------------------------------" + "\n" +
                "| ID:" + (mId++) + "\n" +
                "|" + currentDateTimeString + "\n" +
                "|" + getSimpleClassName(targetElement.getClassName()) + "." + targetElement.getMethodName()
                + " (" + targetElement.getFileName()
                + ":" + targetElement.getLineNumber() + ")" + "\n" +
                "||==>" + content + "\n" +
                "-------------------------------------------------------" + "\n";
    }

    /**
     * Starting at frame 2, finds the first frame whose class is not L and returns the index just
     * before it. If frames 2 to 4 are L and frame 5 is the caller, it returns 4, and logContent
     * reads frame 4 + 1. It returns -1 when every frame from 2 onward belongs to L.
     */
    private static int getStackOffset(StackTraceElement[] trace) {
        //获取堆栈信息
        for (int i = 2; i < trace.length; i++) {
            StackTraceElement e = trace[i];
            String name = e.getClassName();
            if (!name.equals(L.class.getName())) {
                return --i;
            }
        }
        return -1;
    }

    private static String getSimpleClassName(String name) {
        // A name without a dot gives lastIndex -1, so the whole name is returned.
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }


    private static String getModuleName(String name) {
        String[] nameList = name.split("\\.");
        // Names with fewer than three segments give an empty module part.
        if (nameList.length > 2) {
            return nameList[2];
        }
        return "";
    }

    /**
     * 将日志交给后台线程写入文件
     *
     * @param diskLogStrategy
     * @param message
     */
    public static void writeLog(MyDiskLogStrategy diskLogStrategy, String message) {
        // A null strategy, as before init or after an init without a path, drops the message.
        if (diskLogStrategy != null) {
            diskLogStrategy.log(message);
        }
    }

    /**
     * 将带时间戳的日志交给后台线程写入文件
     *
     * @param diskLogStrategy
     * @param message
     */
    public static void writeLogForTime(MyDiskLogStrategy diskLogStrategy, String message) {
        // Prefixes the formatted time and " = " to the message before queuing it.
        String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault())
                .format(new Date());
        if (diskLogStrategy != null) {
            diskLogStrategy.log(currentDateTimeString + " = " +  message);
        }
    }
}
