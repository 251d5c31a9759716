/*
 * Downloads the file at the "url" extra on IntentService's worker thread, one intent at a time.
 * The reply is streamed into the app's files directory, and the finished file is handed to the
 * package installer through a FileProvider content URI.
 */
package com.landanex.arcard.update.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the file at the "url" extra (the new app package) into the app's files folder, under
 * the last segment of the url, in the background, then hands it to the system's package installer.
 */
public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The system can deliver a null intent, and a missing or empty url ends the work here.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            // Keeps only the text after the last separator, so the file is written directly in the
            // files directory.
            name = new File(name).getName();
        }
        // Falls back to update.apk when no usable name remains, e.g. for a url ending in "/".
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = "update.apk";
        }
        // A file already there with this name is truncated and overwritten.
        File file = new File(getFilesDir(), name);
        Request request = new Request.Builder().url(url).build();
        // Runs synchronously, which is allowed on this worker thread; try-with-resources closes
        // the response on every path.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status writes nothing and launches no installer.
            if (!response.isSuccessful() || body == null) {
                Log.e(TAG, "download failed: " + response.code() + " " + url);
                return;
            }
            // Copies in 8 KB chunks, so the whole package never sits in memory.
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            Log.i(TAG, "downloaded " + url + " to " + file.getAbsolutePath());
            // getUriForFile throws IllegalArgumentException unless a provider is registered under
            // this authority with a path covering the files directory. NEW_TASK is required to
            // start an activity from a service, and the read grant lets the installer open the
            // URI.
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                            "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (IOException e) {
            // Network or write errors are only logged; no installer is started.
            Log.e(TAG, "download failed: " + url, e);
        }
    }
}
