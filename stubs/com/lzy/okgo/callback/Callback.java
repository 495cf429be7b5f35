// Stand-in for OkGo (com.lzy.net:okgo), which no registry serves: requests are real, run by OkHttp.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

/** What a request reports. Everything but convertResponse is called on the main thread. */
public interface Callback<T> {

    void onStart(GetRequest<T> request);

    /** Turns the successful HTTP response into the result; called on a worker thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void downloadProgress(Progress progress);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
