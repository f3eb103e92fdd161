/*
 * Single-method callback that passes an int position to its implementer.
 */
package com.quameria.liveperformanceplayer;

public interface PositionListener {
    public void tryToScrollInAndroid_1point5(int position);
}
