package com.torderix.metro.network.strategy;

import retrofit2.Retrofit;

/**
 * @Comment retrofit实例构造策略
 */
public interface InstanceStrategy {

    //Call HttpStrategyContext`s getStrategyKey() to get key
    Retrofit createRetrofit(HttpStrategyContext context);
}
