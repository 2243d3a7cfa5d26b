/*
 * Builds a Retrofit over a new OkHttpClient from one BwtHttpConfig plus the interceptors the
 * caller passes. Service methods can then return RxJava 2 types.
 */
package com.torderix.metro.network;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitFactory {

    /**
     * 拦截器按给出的顺序加入。String 请求体原样发出（签名按这段文本计算），其余按 Gson 转换。
     */
    public static Retrofit createCustomRetrofit(BwtHttpConfig config, Interceptor... interceptors) {
        // One timeout value applies to connect, read and write. For example, 15 gives 15 seconds
        // for each.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)
                .readTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)
                .writeTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS);
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        // getBaseUrl is read once here, so this Retrofit keeps the domain in effect at build time.
        // Retrofit tries converters in the order added. The scalars converter must come first,
        // because Gson would also accept a String and encode it as a quoted JSON string.
        return new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(client.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
