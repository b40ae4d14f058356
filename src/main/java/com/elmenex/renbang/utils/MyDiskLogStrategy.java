/*
 * Writes log text to a file away from the caller's thread. log posts each string as a message to a
 * WriteHandler. That handler runs on the looper it was built with and appends the text plus a
 * newline to folder/fileName. The file is opened and closed for every entry, and emptied first
 * once it has grown past the size limit.
 */
package com.elmenex.renbang.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class MyDiskLogStrategy {

    private final Handler handler;

    public MyDiskLogStrategy(Handler handler) {
        this.handler = checkNotNull(handler);
    }

    public void log(String string) {
        checkNotNull(string);
        // Message code 1 carries the text in obj; handleMessage does not check the code.
        handler.sendMessage(handler.obtainMessage(1, string));
    }

    public static <T> T checkNotNull(T obj) {
        // getClass on null throws NullPointerException, which is the whole check.
        obj.getClass();
        return obj;
    }

    static class WriteHandler extends Handler {

        // 路径
        private final String folder;
        // 最大字节
        private final int maxFileSize;
        private final String fileName;

        WriteHandler(Looper looper, String folder, String fileName, int maxFileSize) {
            super(checkNotNull(looper));
            this.folder = checkNotNull(folder);
            this.maxFileSize = maxFileSize;
            this.fileName = fileName;
        }

        @SuppressWarnings("checkstyle:emptyblock")
        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            // The size check runs before the append, so the file can pass the limit by one entry
            // before it is emptied.
            File targetFile = getLogFile(folder, fileName);
            FileWriter fileWriter = null;
            try {
                // true opens the file in append mode.
                fileWriter = new FileWriter(targetFile, true);
                writeLog(fileWriter, content + "\n");
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                // On failure the entry is dropped and the writer is closed quietly; nothing is
                // retried.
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

        //写入日志
        private void writeLog(OutputStreamWriter osw, String content) throws IOException {
            checkNotNull(osw);
            checkNotNull(content);
            osw.append(content);
        }

        //超过最大字节时重建文件
        private File getLogFile(String folderName, String fileName) {
            checkNotNull(folderName);
            checkNotNull(fileName);
            File folder = new File(folderName);
            if (!folder.exists()) {
                // The mkdirs result is ignored; a failure shows up later as an IOException from
                // FileWriter, which handleMessage swallows.
                folder.mkdirs();
            }
            File newFile = new File(folder, fileName);
            if (newFile.exists()) {
                // Truncation rather than rotation: with a 2 MiB limit, a file of 2,097,153 bytes
                // is deleted and recreated empty, losing all earlier entries.
                if (newFile.length() > maxFileSize) {
                    try {
                        newFile.delete();
                        newFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    newFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return newFile;
        }
    }
}
