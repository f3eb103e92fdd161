/*
 * Single-method callback; onRemove receives an int index from the caller.
 */
package com.quameria.liveperformanceplayer;

public interface RemoveListener {
    public void onRemove(int which);
}
