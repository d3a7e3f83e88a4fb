/*
 * Sends JSON requests to the ring server and hands each decoded answer to a typed callback. The
 * public calls only pick a path and an optional body and wrap their callback in a Reply that casts
 * the result to the type that path answers. call does the network work on a fresh thread and posts
 * the outcome to the main looper. The calls share no state, so requests may overlap and their
 * answers can arrive in any order.
 */
package com.obvanix.Alarm.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvanix.Alarm.AppBuildConfig;
import com.obvanix.Alarm.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the ring server at AppBuildConfig.SERVER_IP. Each call runs on its own thread and
 * answers on the main thread: errorCode 0 with the reply's result, the server's status when it
 * is not 0, or VersionProxy.ERROR_CODE_FAILED when the server cannot be reached or read.
 */
public class RingProxy {

    private static final String TAG = "RingProxy";

    private static final String PATH_PREVIEW = "/ring/preview";
    private static final String PATH_CONTENT = "/ring/content";
    private static final String PATH_STATS = "/ring/stats";

    private static final int TIMEOUT = 15000;

    public interface RingCallback {
        void onResult(int errorCode, JSONObject response);
    }

    public interface RingCallbackArray {
        void onResult(int errorCode, JSONArray array);
    }

    private interface Reply {
        void onResult(int errorCode, Object result);
    }

    /**
     * All genres, each as {genreInfo, contentInfo} (AlarmPreviewResp).
     */
    public static void getAlarmPreview(Context context, final RingCallbackArray callback) {
        call(PATH_PREVIEW, null, new Reply() {
            @Override
            public void onResult(int errorCode, Object result) {
                // The cast assumes the preview path answers an array; a missing result arrives
                // here as null with the success code.
                callback.onResult(errorCode, (JSONArray) result);
            }
        });
    }

    /**
     * The content URL of a genre for a play time, as {contentUrl} (GetContentResp).
     */
    public static void getContent(Context context, GetContentReq req, final RingCallback callback) {
        // makeJsonObject turns the request object into the POST body, so its fields are what the
        // server receives.
        call(PATH_CONTENT, JsonUtils.makeJsonObject(req), new Reply() {
            @Override
            public void onResult(int errorCode, Object result) {
                callback.onResult(errorCode, (JSONObject) result);
            }
        });
    }

    /**
     * Reports one ringing; the answer is only logged.
     */
    public static void AddStats(Context context, String imei, String city, String time, String duration,
                                String snap, String genreName, String clockName) {
        // A failed put is only logged, and the request is still sent with the fields put so far.
        JSONObject body = new JSONObject();
        try {
            body.put("imei", imei);
            body.put("city", city);
            body.put("time", time);
            body.put("duration", duration);
            body.put("snap", snap);
            body.put("genreName", genreName);
            body.put("clockName", clockName);
        } catch (JSONException e) {
            Log.w(TAG, "AddStats", e);
        }
        // The outcome reaches only the log; the caller gets no answer.
        call(PATH_STATS, body, new Reply() {
            @Override
            public void onResult(int errorCode, Object result) {
                Log.d(TAG, "AddStats:" + errorCode);
            }
        });
    }

    /**
     * GET when body is null, else POST of the body as JSON.
     */
    private static void call(final String path, final JSONObject body, final Reply reply) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts at the failure code, so an exception before the status is read, or a
                // non-200 response, reports ERROR_CODE_FAILED.
                int errorCode = VersionProxy.ERROR_CODE_FAILED;
                Object result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(AppBuildConfig.SERVER_IP + path).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // Writing a body turns the request into a POST; with no body the connection
                    // stays a GET.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    // Only HTTP 200 is parsed; any other status, other 2xx codes included, keeps
                    // the failure code.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        JSONObject json = new JSONObject(readAll(conn.getInputStream()));
                        // A reply without a numeric status throws here and reaches the catch with
                        // errorCode still at the failure code.
                        errorCode = json.getInt(JsonUtils.KEY_STATUS);
                        if (errorCode == VersionProxy.ERROR_CODE_SUCCESS) {
                            // opt gives null when the result key is absent, so the callback can
                            // see success with a null result.
                            result = json.opt(JsonUtils.KEY_RESULT);
                        } else {
                            Log.w(TAG, path + " status " + errorCode + ": " + json.optString(JsonUtils.KEY_REASON));
                        }
                    } else {
                        Log.w(TAG, path + " HTTP " + conn.getResponseCode());
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, path + " failed", e);
                }
                // Copied into final locals so the posted Runnable can capture them.
                final int code = errorCode;
                final Object res = result;
                // The callback runs on the main thread after success and failure alike, so callers
                // can touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        reply.onResult(code, res);
                    }
                });
            }
        }).start();
    }

    /**
     * Collects every byte first and decodes them as UTF-8 in one go, so a multi-byte character
     * split across two buffer reads still decodes correctly.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
