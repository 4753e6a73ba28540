package com.bea.workshop.common.util;

/**
 * Two values held together.
 *
 * @param <F> the type of the first value
 * @param <S> the type of the second value
 */
public class Pair<F, S> {

    private final F _first;
    private final S _second;

    /**
     * @param first the first value; may be <code>null</code>
     * @param second the second value; may be <code>null</code>
     */
    public Pair(F first, S second) {
        _first = first;
        _second = second;
    }

    /**
     * @return the first value
     */
    public F getFirst() {
        return _first;
    }

    /**
     * @return the second value
     */
    public S getSecond() {
        return _second;
    }
}
