/*
 * Appends log lines to a file on a background Looper. log posts each message as what 1 to a
 * WriteHandler, which opens the file, appends the line plus a newline, flushes and closes it.
 * Before each append, a file larger than maxFileSize is trimmed to its newest half. saveCache
 * posts what 2, which the handler ignores. All writes run on the handler's looper thread, so
 * appends land in the order they were posted.
 */
package com.elmenex.modulebase.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

/**
 * 日志写入类
 */
public class MyDiskLogStrategy {
    private final Handler handler;

    public MyDiskLogStrategy(Handler handler) {
        // A null handler throws NullPointerException here rather than at first use.
        this.handler = checkNotNull(handler);
    }

    /**
     * 写操作
     */
    public void log(String message) {
        // A null message throws on the caller's thread instead of reaching the handler.
        checkNotNull(message);
        handler.sendMessage(handler.obtainMessage(1, message));
    }
    public void saveCache() {
        handler.sendMessage(handler.obtainMessage(2, "saveCache"));
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    static class WriteHandler extends Handler {
        private final String folder;
        private final String fileName;
        private final int maxFileSize;

        WriteHandler(Looper looper, String folder, String fileName, int maxFileSize) {
            super(checkNotNull(looper));
            this.folder = checkNotNull(folder);
            this.maxFileSize = maxFileSize;
            // fileName is not checked here; a null name throws later, in getLogFile on the writer
            // thread.
            this.fileName = fileName;
        }

        @SuppressWarnings("checkstyle:emptyblock")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return; //2: saveCache, each line is already written and flushed
            }
            String content = (String) msg.obj;

            File logFile = getLogFile(folder, fileName);

            FileWriter fileWriter = null;
            try {
                // Append mode keeps the existing content; the file is reopened for each message.
                fileWriter = new FileWriter(logFile, true);

                writeLog(fileWriter, content + "\n");

                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                // On a write failure, the writer is flushed and closed best-effort, and the
                // message is lost.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                    } catch (IOException e1) { /* fail silently */ }
                    try {
                        fileWriter.close();
                    } catch (IOException e1) { /* fail silently */ }
                }
            }
        }

        /**
         * This is always called on a single background thread.
         */
        private void writeLog(OutputStreamWriter outputStream, String content) throws IOException {
            checkNotNull(outputStream);
            checkNotNull(content);

            outputStream.append(content);
        }

        /**
         * This is always called on a single background thread.
         */
        private File getLogFile(String folderName, String fileName) {

            checkNotNull(folderName);
            checkNotNull(fileName);
            File folder = new File(folderName);
            if (!folder.exists()) {
                //folder not exist
                folder.mkdirs();
            }

            File file = new File(folder, fileName);

            if (file.exists()) {
                //如果日志文件超过了我们设置的最大值，则只写入一半的日志文件，节省空间
                long bytes = file.length();
                if (bytes > maxFileSize) {
                    // Keeps the last half. With the 2 MiB limit that L passes, a 2,200,000-byte
                    // file is read from offset 1,151,424 and cut to its final 1,048,576 bytes.
                    int halfSize = maxFileSize >> 1;
                    try {
                        byte[] temp = new byte[halfSize];
                        RandomAccessFile raf = new RandomAccessFile(file, "rw");
                        raf.seek(bytes - halfSize);
                        raf.read(temp);
                        raf.close();

                        // Truncating overwrite: the file now holds only the saved tail, and the
                        // new line is appended after it.
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(temp);
                        fos.flush();
                        fos.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        }
    }
}
