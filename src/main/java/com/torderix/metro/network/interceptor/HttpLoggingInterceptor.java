/*
 * OkHttp interceptor that logs each request and its response through Logger under the module Http
 * when the level is BODY. At NONE it passes the call on unchanged.
 */
package com.torderix.metro.network.interceptor;

import com.torderix.metro.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 请求与响应日志：BODY 记下地址、状态码与内容，NONE 不记。
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,
        BODY
    }

    /**
     * Defaults to NONE, so nothing is logged until setLevel(BODY) is called.
     */
    private Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a separate buffer to read its text. It is decoded as UTF-8
            // whatever its content type.
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        Logger.d("Http", "HttpLoggingInterceptor", "request", request.method() + " " + request.url() + " " + body);
        Response response = chain.proceed(request);
        // peekBody copies the response body without consuming it, so the caller can still read it.
        // Long.MAX_VALUE lets the whole body be copied into memory.
        Logger.d("Http", "HttpLoggingInterceptor", "response", response.code() + " " + request.url() + " "
                + response.peekBody(Long.MAX_VALUE).string());
        return response;
    }
}
