/*
 * Downloads the sticker group list as text through one shared OkHttpClient. getInstance builds a
 * single loader whose address is fixed from the app's base-URL string. load then enqueues a GET
 * and reports either the body text or an IOException to the callback.
 */
package com.miribex.stylephotocollage.widget.sticker_online.online;

import android.content.Context;

import com.miribex.stylephotocollage.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches the sticker groups' list (sticker/list.json at the materials base URL) off the main thread. */
public class StickerConfigLoader {

    public interface ConfigCallback {
        void onSuccess(String content);

        void onFailure(IOException e);
    }

    private static StickerConfigLoader instance;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;

    private StickerConfigLoader(Context context) {
        url = context.getString(R.string.materials_base_url) + "sticker/list.json";
    }

    public static synchronized StickerConfigLoader getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity, and later
            // calls ignore their context.
            instance = new StickerConfigLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** The callback comes on OkHttp's thread: the list's text, or the failure. */
    public void load(final ConfigCallback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes a failure carrying the code; a 404, for example,
                    // reports "HTTP 404".
                    if (!response.isSuccessful()) {
                        callback.onFailure(new IOException("HTTP " + response.code()));
                        return;
                    }
                    callback.onSuccess(response.body().string());
                } catch (IOException e) {
                    callback.onFailure(e);
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return.
                    response.close();
                }
            }
        });
    }
}
