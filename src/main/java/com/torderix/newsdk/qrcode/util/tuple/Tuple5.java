/*
 * Groups five values of independent types in public final fields that the constructor sets once;
 * the references cannot change afterwards, but the objects they point to can.
 */
package com.torderix.newsdk.qrcode.util.tuple;

/**
 * 不可变的五元组。
 */
public class Tuple5<A, B, C, D, E> {

    public final A first;
    public final B second;
    public final C third;
    public final D fourth;
    public final E fifth;

    public Tuple5(A first, B second, C third, D fourth, E fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
