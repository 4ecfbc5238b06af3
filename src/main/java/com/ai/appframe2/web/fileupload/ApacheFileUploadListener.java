/*
 * Counts the bytes written during one upload into a stats object created together with the
 * listener. bytesRead is called as data is written, and getFileUploadStats hands out that same
 * object for polling.
 */
package com.ai.appframe2.web.fileupload;

import com.missiondata.fileupload.OutputStreamListener;

import java.io.Serializable;

/**
 * 上传进度：请求的总字节数、已写出的字节数和开始时间(状态对象放在会话中供 doQueryStatus 读取)
 */
public class ApacheFileUploadListener implements OutputStreamListener {

    private FileUploadStats fileUploadStats = new FileUploadStats();

    public ApacheFileUploadListener(long totalBytes) {
        fileUploadStats.totalSize = totalBytes;
    }

    public void bytesRead(int bytesRead) {
        fileUploadStats.bytesRead += bytesRead;
    }

    public FileUploadStats getFileUploadStats() {
        return fileUploadStats;
    }

    public static class FileUploadStats implements Serializable {
        private long totalSize;
        /**
         * volatile so that a polling thread sees the latest count.
         */
        private volatile long bytesRead;
        private long startTime = System.currentTimeMillis();

        public long getTotalSize() {
            return totalSize;
        }

        public long getBytesRead() {
            return bytesRead;
        }

        public long getElapsedTimeInSeconds() {
            // Whole seconds, truncated: 2500 ms gives 2.
            return (System.currentTimeMillis() - startTime) / 1000;
        }
    }
}
