/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.ellanix.hungryking.SwipeMenuView;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
