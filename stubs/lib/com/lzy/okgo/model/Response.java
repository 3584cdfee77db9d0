// Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry serves: what a
// StringCallback receives in onSuccess and onError.
package com.lzy.okgo.model;

/**
 * body: the converted body on success, the raw body text on an HTTP error status, null when no
 * answer came. code and message: the HTTP status line, or -1 and null when no answer came.
 * exception: why onError was called (null on success).
 */
public final class Response<T> {

    private final T body;
    private final int code;
    private final String message;
    private final Throwable exception;

    public Response(T body, int code, String message, Throwable exception) {
        this.body = body;
        this.code = code;
        this.message = message;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + ", body=" + body
                + ", exception=" + exception + "}";
    }
}
