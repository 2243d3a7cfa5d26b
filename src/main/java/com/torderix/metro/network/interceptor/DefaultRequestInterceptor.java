/*
 * Prepares each request that passes through it before it reaches the network. It stops the call at
 * once when the device reports no connection. Otherwise it reads the request body as UTF-8 text
 * and merges the headers from the header strategy with those the signature strategy computes from
 * that text and a per-request AES key. The key arrives from the caller as the "headerAesKey"
 * header and is stripped before sending, so only the signer sees it. An IOException from the rest
 * of the chain is rethrown as an ApiException with a localized network-error message.
 */
package com.torderix.metro.network.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torderix.R;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.NoNetworkException;
import com.torderix.metro.network.strategy.HeaderStrategy;
import com.torderix.metro.network.strategy.SignatureStrategy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class DefaultRequestInterceptor implements Interceptor {

    /**
     * Both strategies may be null; a null header strategy adds no fixed headers, and a null
     * signature strategy adds no signature headers.
     */
    private final HeaderStrategy headerStrategy;
    private final SignatureStrategy signatureStrategy;

    public DefaultRequestInterceptor(HeaderStrategy headerStrategy, SignatureStrategy signatureStrategy) {
        this.headerStrategy = headerStrategy;
        this.signatureStrategy = signatureStrategy;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = BwtHttpManager.getInstance().getApplicationContext();

        //没网络把原始请求终止
        if (!isConnected(context)) {
            throw new NoNetworkException(LocaleUtil.getLocaleString(context, R.string.net_no_network));
        }

        //原始的request 请求数据
        Request originalRequest = chain.request();
        // Read here, before the header is removed below; when the caller did not set it this is
        // null, and the signer receives that null unchanged.
        String aesKey = originalRequest.headers().get("headerAesKey");

        //复制原始request
        Request request = originalRequest.newBuilder().build();

        // The body is copied into a separate Buffer only to turn it into a string for signing; a
        // request without a body is signed over the empty string.
        Buffer buffer = new Buffer();
        String bodyStr = "";
        if (request.body() != null) {
            request.body().writeTo(buffer);
            bodyStr = buffer.readUtf8();
        }
        buffer.close();

        // Signature entries are put after the fixed headers, so on a shared name the signature
        // value wins; e.g. header map {a=1} and signature map {a=2} send a=2.
        Map<String, String> headerSigned = new HashMap();
        //header数据
        if (headerStrategy != null && headerStrategy.getHeaderMap() != null) {
            headerSigned.putAll(headerStrategy.getHeaderMap());
        }

        //获取签名
        Map<String, String> signatureMap = null;
        if( signatureStrategy != null ) {
            signatureMap = signatureStrategy.generateSignature(bodyStr, aesKey);
        }
        if (signatureMap != null && !signatureMap.isEmpty()) {
            headerSigned.putAll(signatureMap);
        }

        //构造headers
        Request.Builder newBuilder = originalRequest.newBuilder();
        // The builder starts from the original request, and addHeader appends, so a name already
        // on the request is sent twice rather than replaced.
        newBuilder.removeHeader("headerAesKey");
        if (!headerSigned.isEmpty()) {
            for (Map.Entry<String, String> entry : headerSigned.entrySet()) {
                newBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request newRequest = newBuilder.build();
        try {
            return chain.proceed(newRequest);
        } catch (IOException e) {
            throw new ApiException(LocaleUtil.getLocaleString(context, R.string.net_network_error));
        }
    }


    /**
     * Returns true only for an active, connected network and false when no ConnectivityManager is
     * available; if querying the network throws, it returns true so the request is still
     * attempted.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivity) {
            try {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (null != info && info.isConnected()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }
}
