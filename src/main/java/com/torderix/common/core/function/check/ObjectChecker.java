/*
 * Single-method predicate that answers true or false for an object.
 */
package com.torderix.common.core.function.check;

/**
 * 对一个对象的判断。
 */
public interface ObjectChecker {

    boolean check(Object object);
}
