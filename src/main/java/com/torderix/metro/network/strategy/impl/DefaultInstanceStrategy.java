/*
 * Builds the default Retrofit instance for one strategy key. The HTTP config is looked up by that
 * key, and the client gets a header-and-signature request interceptor, a logging interceptor and a
 * validating response interceptor. Both signing interceptors share the context's signature
 * strategy, so the signer used on requests also verifies replies.
 */
package com.torderix.metro.network.strategy.impl;

import com.torderix.metro.network.BwtHttpConfig;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.network.RetrofitFactory;
import com.torderix.metro.network.interceptor.DefaultRequestInterceptor;
import com.torderix.metro.network.interceptor.DefaultResponseInterceptor;
import com.torderix.metro.network.interceptor.HttpLoggingInterceptor;
import com.torderix.metro.network.strategy.HttpStrategyContext;
import com.torderix.metro.network.strategy.InstanceStrategy;

import retrofit2.Retrofit;

/**
 * @Comment retrofit构造缺省策略
 */
public class DefaultInstanceStrategy implements InstanceStrategy {

    @Override
    public Retrofit createRetrofit(HttpStrategyContext context) {
        BwtHttpConfig httpConfig = BwtHttpManager.getInstance().getHttpConfig(context.getStrategyKey());
        // Full request and response bodies are logged only when the config is in debug mode;
        // otherwise logging is off.
        return RetrofitFactory.createCustomRetrofit(httpConfig,
                new DefaultRequestInterceptor(context.getHeaderStrategy(), context.getSignatureStrategy()),
                new HttpLoggingInterceptor().setLevel(httpConfig.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE),
                new DefaultResponseInterceptor(context.getSignatureStrategy()));
    }

}
