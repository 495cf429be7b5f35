// Stand-in for OkGo (com.lzy.net:okgo), which no registry serves: requests are real, run by OkHttp.
package com.lzy.okgo.model;

/** The outcome of a request: a body, or the exception that stopped it. */
public final class Response<T> {

    private final T body;
    private final Throwable exception;
    private final int code;

    private Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.code = rawResponse == null ? -1 : rawResponse.code();
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<>(null, exception, rawResponse);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /** The HTTP status, or -1 when no response came. */
    public int code() {
        return code;
    }
}
