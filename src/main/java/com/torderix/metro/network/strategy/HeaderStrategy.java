/*
 * Single-method interface that returns header names and values. HttpStrategyContext holds one per
 * strategy key.
 */
package com.torderix.metro.network.strategy;

import java.util.Map;

/**
 * 每个请求都带上的公共请求头。
 */
public interface HeaderStrategy {
    Map<String, String> getHeaderMap();
}
