package com.obvanix.Alarm.service;

import java.io.File;

/**
 * Callbacks for one file transfer. Each call names the source URL and the target file.
 */
public interface DownloadListener {
    /**
     * called on error
     */
    public void error(String url, File path, Throwable t);

    /**
     * called on transfer start
     */
    public void start(String url, File path, long contentLength);

    /**
     * called after each chunk is transferred
     */
    public void progress(String url, File path, long bytesRead);

    /**
     * called to indicate the transfer is complete
     */
    public void completed(String url, String hash, File path);
}
