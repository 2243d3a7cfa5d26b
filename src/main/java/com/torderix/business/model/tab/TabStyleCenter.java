/*
 * Maps a style code to one of three layout strategies held in a static list that is filled once,
 * when the class loads. getInstance returns a new object on every call, but all instances read the
 * same list, and getStrategy returns null for a code that is not registered.
 */
package com.torderix.business.model.tab;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TabStyleCenter {

    private static List<TabStyleStrategyContext> mTabStyleStrategyList = new ArrayList<>();

    public static TabStyleCenter getInstance() {
        return new TabStyleCenter();
    }


    static {
        mTabStyleStrategyList.add(new TabStyleStrategyContext("00", new TabStyleStaggeredGridStrategy()));
        mTabStyleStrategyList.add(new TabStyleStrategyContext("01", new TabStyleLinearStrategy()));
        mTabStyleStrategyList.add(new TabStyleStrategyContext("02", new TabStyleGrideStrategy()));
    }

    public TabStyleStrategy getStrategy(String style) {

        // A blank code such as "  " falls back to "02", but a non-blank code is compared
        // untrimmed, so " 01" matches nothing and the method returns null.
        if (style == null || TextUtils.isEmpty(style) || TextUtils.isEmpty(style.trim())) {
            style = "02";
        }

        for (TabStyleStrategyContext strategyContext : mTabStyleStrategyList) {
            if (TextUtils.equals(strategyContext.getTabStyleCode(), style)) {
                return strategyContext.getTabStyleStrategy();
            }
        }

        return null;
    }

}
