/*
 * Functional interface for a boolean check with no arguments, usable as a lambda.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface BooleanCondition {

    boolean getAsBoolean();
}
