/*
 * Chooses the server base URL that the rest of the app reads from the static baseUrl. init runs
 * once per process: it takes the saved host if there is one, then starts a thread running run. run
 * fetches a JSON host list, stores it, probes each entry in order, and keeps and saves the first
 * one that answers. done becomes true when that pass ends, whatever the outcome. http and probe
 * catch every error and return null or false.
 */
package com.elneren.tv.v3;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Host implements Runnable {

    public static String baseUrl = "http://media-host.example";
    public static File dir;
    /**
     * volatile because the probing thread writes it and other threads read it.
     */
    public static volatile boolean done;
    /**
     * Checked and set inside the synchronized init, so a second call returns without starting
     * another thread.
     */
    private static boolean started;
    private final Context context;

    public Host(Context context) {
        this.context = context;
    }

    public static String http(String url) {
        String body = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent", "MAXTV/1.0 (Android)");
            // Only a 200 response gives a body. Any other status returns null, the same as a
            // failure.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = input.read(buffer);
                    // read returns -1 at end of stream, and 0 is treated as the end as well.
                    if (read <= 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                // Decoded with the platform default charset.
                body = output.toString();
            }
            return body;
        } catch (Throwable e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static synchronized void init(Context context) {
        if (started) return;
        started = true;
        // The application context is kept, so the thread holds no Activity.
        Context appContext = context.getApplicationContext();
        dir = appContext.getCacheDir();
        SharedPreferences prefs = appContext.getSharedPreferences("maxhost", Context.MODE_PRIVATE);
        String savedHost = prefs.getString("host", "");
        if (savedHost.length() > 0) {
            baseUrl = savedHost;
        }
        new Thread(new Host(appContext)).start();
    }

    public static boolean probe(String host) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(host + "/player_api.php").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            int code = connection.getResponseCode();
            connection.disconnect();
            // Any real HTTP status counts as reachable, even an error code. Only a failed
            // connection or a timeout rejects the host.
            return code > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    // Loads the host list (or the last saved one when offline) and keeps the first host that answers.
    @Override
    public void run() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("maxhost", Context.MODE_PRIVATE);
            String raw = http("https://raw.githubusercontent.com/sample-owner/static-file/refs/heads/main/app.json");
            if (raw == null) {
                // The second source is tried only when the first gave no 200 body.
                raw = http("https://media-host.example/app.json");
            }
            JSONArray array = null;
            try {
                array = new JSONObject(raw).getJSONArray("hosts");
            } catch (Exception e) {
                // No answer, or one that is no host list (a login or error page): the saved list is used.
            }
            String text;
            if (array != null) {
                int len = array.length();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    sb.append(array.getString(i)).append("\n");
                }
                text = sb.toString();
                prefs.edit().putString("list", text).apply();
            } else {
                text = prefs.getString("list", "");
            }
            // Each entry is trimmed and loses all trailing slashes, so a padded entry ending in
            // two slashes becomes a bare host that /player_api.php can be appended to.
            for (String entry : text.split("\n")) {
                String host = entry.trim();
                while (host.endsWith("/")) {
                    host = host.substring(0, host.length() - 1);
                }
                if (host.length() > 0 && probe(host)) {
                    baseUrl = host;
                    prefs.edit().putString("host", host).apply();
                    // Stops at the first host that answers. If none answers, baseUrl keeps the
                    // saved or built-in value.
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
        // Set even after an exception, so anything waiting on hostReady is never left waiting
        // forever.
        done = true;
    }
}
