// Stand-in for the product's utility pair: two values held together, read through the public
// fields first and second.
package com.elverel.utils;

public class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> getPair(A first, B second) {
        return new Pair<>(first, second);
    }
}
