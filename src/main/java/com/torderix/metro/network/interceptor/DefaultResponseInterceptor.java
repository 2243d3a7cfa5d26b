/*
 * Checks each response after the rest of the chain has run and turns each kind of failure into its
 * own exception with a localized message. The checks run in a fixed order: transport error,
 * non-2xx status, a JSON body whose errcode is "9999", an empty body, then signature verification.
 * The body is read through a cloned buffer, so a response that passes every check is returned with
 * its body still readable by the caller. Each throw made after a response exists closes that
 * response first.
 */
package com.torderix.metro.network.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.R;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.RequestFailException;
import com.torderix.metro.network.exception.ResponseEmptyException;
import com.torderix.metro.network.exception.ResponseFailException;
import com.torderix.metro.network.exception.SignInvalidException;
import com.torderix.metro.network.strategy.SignatureStrategy;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class DefaultResponseInterceptor implements Interceptor {


    /**
     * May be null; verification is then skipped and any non-empty body that passed the errcode
     * check is accepted.
     */
    final private SignatureStrategy signatureStrategy;

    public DefaultResponseInterceptor(SignatureStrategy signatureStrategy) {
        this.signatureStrategy = signatureStrategy;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = BwtHttpManager.getInstance().getApplicationContext();

        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            throw new ApiException(LocaleUtil.getLocaleString(context, R.string.net_no_network));
        }
        // 获取 requestUrl
        try {
            response.request().url().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a non-2xx status the body is never read, and the exception is given the code "9999".
        if (!response.isSuccessful()) {
            Logger.debugLog("response fail:" + response.code());
            RequestFailException fail = new RequestFailException(LocaleUtil.getLocaleString(context, R.string.net_network_error), "?");
            fail.setCode("9999");
            response.close();
            throw fail;
        }
        // Requesting Long.MAX_VALUE loads the whole body into the source's buffer; reading a clone
        // of that buffer leaves the original untouched, so downstream code can still consume the
        // body.
        BufferedSource source = response.body().source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer().clone();
        String bodyStr = buffer.readUtf8();

        if (!TextUtils.isEmpty(bodyStr)) {
            BaseResponse baseResponse = null;
            try {
                baseResponse = new Gson().fromJson(bodyStr, BaseResponse.class);
            } catch (JsonParseException e) {
                // Not a JSON object (a page, an array, a file): it carries no errcode.
            }
            // Only a parsed body whose errcode equals "9999" fails here; any other errcode, or a
            // body that did not parse, goes on to the remaining checks.
            if (baseResponse != null && TextUtils.equals(baseResponse.getErrcode(), "9999")) {
                Logger.debugLog("response fail: empty bodystr");
                response.close();
                throw new ResponseFailException(LocaleUtil.getLocaleString(context, R.string.net_network_error),"?");
            }
        }

        buffer.close();

        // An empty body skips the parse block above and is rejected here, before any signature
        // check.
        if (TextUtils.isEmpty(bodyStr)) {
            Logger.d("ResponseExtendInterceptor", "ResponseExtendInterceptor", "intercept", "bodyStr为空：");
            response.close();
            throw new ResponseEmptyException(LocaleUtil.getLocaleString(context, R.string.net_response_empty));
        }

        Logger.debugLog("bodyStr:" + bodyStr);
        // The verifier gets the request headers, the response headers and the full body text; a
        // false result rejects the response.
        boolean verifyResult = signatureStrategy == null ? true : signatureStrategy.verifySignature(request.headers(), response.headers(), bodyStr);
        if (!verifyResult) {
            Logger.debugLog("response fail: 本地验签失败");
            SignInvalidException fail = new SignInvalidException(LocaleUtil.getLocaleString(context, R.string.net_signature_check_fail), "?");
            response.close();
            throw fail;
        }
        return response;
    }
}
