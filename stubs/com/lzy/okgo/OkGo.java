// Stand-in for OkGo (com.lzy.net:okgo), which no registry serves: requests are real, run by OkHttp.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

/** Entry point: makes requests and holds the shared OkHttp client and the main-thread handler. */
public final class OkGo {

    private static OkGo instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /** A GET request for {@code url}; {@code T} is what its callback turns the body into. */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Posts callbacks to the main thread. */
    public Handler getDelivery() {
        return delivery;
    }
}
