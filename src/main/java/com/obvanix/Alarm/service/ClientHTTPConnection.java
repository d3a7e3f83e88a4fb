package com.obvanix.Alarm.service;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Plain HTTP download into a file. Blocks the calling thread (DownloadService's worker).
 */
public class ClientHTTPConnection {

    private static final int TIMEOUT = 15000;

    /**
     * The two strings are not used; DownloadService passes null for both.
     */
    public ClientHTTPConnection(Context context, String arg1, String arg2) {
    }

    /**
     * Streams url into file: start, progress after each chunk with the bytes so far, then
     * completed with the MD5 hex of what was written, or error (HTTP status >= 400 or an
     * IOException; a partly written file is deleted).
     */
    public void downloadFile(String url, File file, DownloadListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int status = conn.getResponseCode();
            if (status >= 400) {
                listener.error(url, file, new IOException("HTTP " + status + " for " + url));
                return;
            }
            listener.start(url, file, conn.getContentLength());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int count;
            try {
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    md5.update(buffer, 0, count);
                    total += count;
                    listener.progress(url, file, total);
                }
            } finally {
                in.close();
                out.close();
            }
            StringBuilder hash = new StringBuilder();
            for (byte b : md5.digest()) {
                hash.append(String.format("%02x", b));
            }
            listener.completed(url, hash.toString(), file);
        } catch (IOException | NoSuchAlgorithmException e) {
            file.delete();
            listener.error(url, file, e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
