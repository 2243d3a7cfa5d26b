/*
 * Mutable holder that ties one strategy key to three strategies. BwtHttpManager registers it under
 * getStrategyKey. BaseApi reads the instance strategy from it to build Retrofit. Each strategy is
 * null until its setter runs.
 */
package com.torderix.metro.network.strategy;

/**
 * 一个策略 key 与它的请求头、签名和 Retrofit 构造策略。
 */
public class HttpStrategyContext {

    /**
     * Final, so the key under which BwtHttpManager stores this context cannot change after
     * registration.
     */
    private final String strategyKey;
    private HeaderStrategy headerStrategy;
    private SignatureStrategy signatureStrategy;
    /**
     * BaseApi passes this whole context to its createRetrofit.
     */
    private InstanceStrategy instanceStrategy;

    public HttpStrategyContext(String strategyKey) {
        this.strategyKey = strategyKey;
    }

    public String getStrategyKey() {
        return strategyKey;
    }

    public HeaderStrategy getHeaderStrategy() {
        return headerStrategy;
    }

    public void setHeaderStrategy(HeaderStrategy headerStrategy) {
        this.headerStrategy = headerStrategy;
    }

    public SignatureStrategy getSignatureStrategy() {
        return signatureStrategy;
    }

    public void setSignatureStrategy(SignatureStrategy signatureStrategy) {
        this.signatureStrategy = signatureStrategy;
    }

    public InstanceStrategy getInstanceStrategy() {
        return instanceStrategy;
    }

    public void setInstanceStrategy(InstanceStrategy instanceStrategy) {
        this.instanceStrategy = instanceStrategy;
    }
}
