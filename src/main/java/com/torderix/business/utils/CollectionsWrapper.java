/*
 * Holds a single null-tolerant emptiness check that works for any Collection type.
 */
package com.torderix.business.utils;

import java.util.Collection;

public class CollectionsWrapper {

    /** null 或空都为 true */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
