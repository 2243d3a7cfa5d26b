/*
 * Checks two pieces of business logic that need no Android: how TabStyleCenter maps tab style
 * codes to layout strategies, and how the account bean formats raw mileage and balance numbers for
 * display.
 */
package com.torderix.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torderix.business.model.tab.TabStyleCenter;
import com.torderix.business.model.tab.TabStyleGrideStrategy;
import com.torderix.business.model.tab.TabStyleLinearStrategy;
import com.torderix.business.model.tab.TabStyleStaggeredGridStrategy;

import org.junit.Test;

public class BusinessRulesTest {

    @Test
    public void tabStyleCodesPickTheirStrategies() {
        TabStyleCenter center = TabStyleCenter.getInstance();
        assertTrue(center.getStrategy("00") instanceof TabStyleStaggeredGridStrategy);
        assertTrue(center.getStrategy("01") instanceof TabStyleLinearStrategy);
        assertTrue(center.getStrategy("02") instanceof TabStyleGrideStrategy);
        // An empty or null code falls back to the grid strategy, the same one that "02" selects.
        assertTrue(center.getStrategy("") instanceof TabStyleGrideStrategy);
        assertTrue(center.getStrategy(null) instanceof TabStyleGrideStrategy);
        // An unknown code yields no strategy at all, not the fallback.
        assertNull(center.getStrategy("09"));
    }

    @Test
    public void accountDisplaysMileageAndBalance() {
        AccountResponse.AccountDetailBean account = new AccountResponse.AccountDetailBean();
        account.setTotalMileage(850);
        assertEquals("850米", account.getTotalMileageDisplay());
        // 12345 is 1000 or more, so it is shown in kilometres: 12345 / 1000 = 12.345, displayed
        // with two decimals as 12.35.
        account.setTotalMileage(12345);
        assertEquals("12.35公里", account.getTotalMileageDisplay());
        // 25,000,000 / 1000 = 25,000 km, shown in units of 万 (10,000) as 2.50万公里.
        account.setTotalMileage(25_000_000);
        assertEquals("2.50万公里", account.getTotalMileageDisplay());
        // The balance is divided by 100 and shown with two decimals, so 1234 becomes 12.34.
        account.setPlayBalance(1234);
        assertEquals("12.34", account.getPlayBalanceDisplay());
    }
}
