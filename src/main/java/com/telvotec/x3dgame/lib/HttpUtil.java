package com.telvotec.x3dgame.lib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fire-and-forget HTTP GET requests. The result is only logged; nothing is sent back to the game.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 5000;

    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    /**
     * Starts a new thread that GETs url and logs the response code and body with Logger2.debug.
     * For error codes the error body is logged instead. Failures are logged with Logger2.error.
     */
    public static void requestInBackground(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(READ_TIMEOUT_MS);
                    int code = connection.getResponseCode();
                    InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST
                            ? connection.getErrorStream() : connection.getInputStream();
                    String body = in != null ? readAll(in) : "";
                    Logger2.debug(TAG, "GET " + url + " code: " + code + " body: " + body);
                } catch (Exception e) {
                    Logger2.error(TAG, "GET " + url + " failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
