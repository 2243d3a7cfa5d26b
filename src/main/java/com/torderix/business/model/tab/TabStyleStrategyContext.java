/*
 * Immutable pairing of a tab style code with the strategy that renders it. Both are fixed in the
 * constructor and only read afterwards.
 */
package com.torderix.business.model.tab;

/**
 * 样式码与它的样式。
 */
public class TabStyleStrategyContext {

    private final String tabStyleCode;
    private final TabStyleStrategy tabStyleStrategy;

    public TabStyleStrategyContext(String tabStyleCode, TabStyleStrategy strategy) {
        this.tabStyleCode = tabStyleCode;
        this.tabStyleStrategy = strategy;
    }

    public String getTabStyleCode() {
        return tabStyleCode;
    }

    public TabStyleStrategy getTabStyleStrategy() {
        return tabStyleStrategy;
    }
}
