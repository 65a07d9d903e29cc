/*
 * Downloads each picture on a new plain thread and posts the decoded Bitmap to the main looper,
 * because an ImageView may only be changed on the UI thread. Nothing is cached: every call starts
 * a fresh download, and the result is set on the view whenever it arrives.
 */
package com.velvatro.dotodo.essentials.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.velvatro.dotodo.essentials.network.base.ServerSetting;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture on a background thread and shows it; without a URL, or when the download
 * fails, the ImageView keeps what it shows.
 */
public class ImageFetcher {

    public static void fetchWithoutCache(Context ctx, final String url, final ImageView imageView) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // The handler is created on the caller's thread but bound to the main looper, so
        // fetchWithoutCache can be called from any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A null bitmap, from a failed download or from bytes that cannot be decoded,
                // posts nothing.
                if (bitmap != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    public static void fetchFacebookProfilePicture(Context ctx, String facebookId, ImageView imageView) {
        if (facebookId != null) {
            // A null id makes no request at all.
            fetchWithoutCache(ctx, "https://graph.facebook.com/" + facebookId + "/picture?type=large", imageView);
        }
    }

    private static Bitmap download(String url) {
        try {
            // The URL goes through ServerSetting.rewrite, so when the server setting is present
            // even this outside picture URL is redirected to that server.
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.rewrite(url)).openConnection();
            connection.setUseCaches(false);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
